package magic.launcher;

/**
 * Listener type that StreamPump keeps a field for.
 */
interface StreamListener {
}
