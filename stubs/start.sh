#!/usr/bin/env bash
# Stand-in start script: runs the launcher against the stand-ins under stubs/.
# Starts the stand-in web server (stubs/server/StubServer.java, 127.0.0.1 ports 80 and 443, so it
# needs root), lays out the stand-in game under the home folder (stubs/game/setup.sh, when it is
# there), then runs target/magic-launcher.jar with the hosts file, the server's truststore and that
# home folder. The server stops when the launcher exits.
# The game's libraries are copied to stubs/server/www/libraries.minecraft.net/ (not kept in git).
#
# Usage: bash stubs/start.sh [home-dir]   (default stubs/run/home; the server's log is stubs/run/server.log)
set -e
cd "$(dirname "$0")/.."
ROOT=$(pwd)
RUN=$ROOT/stubs/run
HOME_DIR=${1:-$RUN/home}
mkdir -p "$RUN" "$HOME_DIR"
HOME_DIR=$(cd "$HOME_DIR" && pwd)

if [ ! -f target/magic-launcher.jar ]; then
	mvn -B -q package -DskipTests
fi

java "$ROOT/stubs/server/StubServer.java" "$ROOT/stubs/server" "$ROOT/stubs/hosts" "$RUN" > "$RUN/server.log" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for i in $(seq 1 120); do
	if grep -q "StubServer ready" "$RUN/server.log"; then
		break
	fi
	if ! kill -0 $SERVER 2>/dev/null || [ "$i" = 120 ]; then
		cat "$RUN/server.log" >&2
		echo "The stand-in server did not start." >&2
		exit 1
	fi
	sleep 0.5
done

# The stand-in library server holds the libraries the stand-in game's set-up builds, so a library
# deleted from the game folder is downloaded again when the game starts.
if [ -f stubs/game/setup.sh ]; then
	bash stubs/game/setup.sh "$HOME_DIR"
	if [ -d "$HOME_DIR/.minecraft/libraries" ]; then
		mkdir -p stubs/server/www/libraries.minecraft.net
		cp -R "$HOME_DIR/.minecraft/libraries/." stubs/server/www/libraries.minecraft.net/
	fi
fi

java -Djdk.net.hosts.file="$ROOT/stubs/hosts" -Djavax.net.ssl.trustStore="$RUN/truststore.p12" \
	-Duser.home="$HOME_DIR" -jar target/magic-launcher.jar
