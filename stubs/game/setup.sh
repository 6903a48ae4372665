#!/bin/bash
# Stand-in game set-up (not the game): builds the stand-in game of stubs/game/src with the JDK
# (javac, jar) and lays out a game folder <home-dir>/.minecraft/, the launcher's working directory
# when it runs with -Duser.home=<home-dir> on Linux:
#   bin/minecraft.jar, bin/jinput.jar, bin/lwjgl.jar, bin/lwjgl_util.jar, bin/natives/  (Classic)
#   versions/1.6.4-standin/1.6.4-standin.json + .jar  (one versions entry)
#   libraries/...  (the entry's plain library and its natives library for this OS)
#   mods/standin-mod.zip, coremods/standin-coremod.zip  (sample mods)
# Existing files are replaced; other files in the folder are kept.
# Usage: bash stubs/game/setup.sh <home-dir>
set -e
if [ -z "$1" ]; then
  echo "usage: $0 <home-dir>" >&2
  exit 1
fi
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"
game=$(cd "$1" && pwd)/.minecraft
build=$(mktemp -d)
trap 'rm -rf "$build"' EXIT

mkdir -p "$build/classes"
javac -nowarn -d "$build/classes" $(find "$here/src" -name '*.java')
cd "$build/classes"

mkdir -p "$game/bin/natives" "$game/mods" "$game/coremods"
jar cf "$game/bin/minecraft.jar" net/minecraft/client/Minecraft.class net/minecraft/client/StandInGame*.class
echo "stand-in library jar, holds no classes" > "$build/standin.txt"
for lib in jinput lwjgl lwjgl_util; do
  jar cf "$game/bin/$lib.jar" -C "$build" standin.txt
done

id=1.6.4-standin
mkdir -p "$game/versions/$id"
jar cf "$game/versions/$id/$id.jar" net/minecraft/client/main/Main.class \
  net/minecraft/server/MinecraftServer.class net/minecraft/client/StandInGame*.class
case "$(uname -s)" in
  Linux) os=linux ;;
  Darwin) os=osx ;;
  *) os=windows ;;
esac
cat > "$game/versions/$id/$id.json" <<JSON
{
  "id": "$id",
  "time": "2013-09-19T15:52:37+00:00",
  "releaseTime": "2013-09-19T15:52:37+00:00",
  "type": "release",
  "minecraftArguments": "--username \${auth_player_name} --session \${auth_session} --version \${version_name} --gameDir \${game_directory} --assetsDir \${game_assets}",
  "mainClass": "net.minecraft.client.main.Main",
  "libraries": [
    { "name": "org.example:standin-library:1.0" },
    { "name": "org.example:standin-natives:1.0",
      "natives": { "linux": "natives-linux", "windows": "natives-windows", "osx": "natives-osx" } }
  ]
}
JSON
lib=$game/libraries/org/example/standin-library/1.0
nat=$game/libraries/org/example/standin-natives/1.0
mkdir -p "$lib" "$nat"
jar cf "$lib/standin-library-1.0.jar" org/example/standin/Library.class
echo "stand-in native library, not loadable" > "$build/libstandin.so"
jar cf "$nat/standin-natives-1.0-natives-$os.jar" -C "$build" libstandin.so

jar cf "$game/mods/standin-mod.zip" mod_StandIn.class net/minecraft/client/Minecraft.class
jar cf "$game/coremods/standin-coremod.zip" mod_StandIn.class
echo "Stand-in game folder laid out in $game"
