#!/usr/bin/env bash
# Starts the shop server stand-in (ShopServer.java) on 127.0.0.1:18080, runs the given command,
# then stops the server. With no command it keeps the server running in the foreground.
set -u
cd "$(dirname "$0")/../.."
GSON=~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
[ -f "$GSON" ] || mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1 >/dev/null
if [ $# -eq 0 ]; then
  exec java -cp "$GSON" stubs/server/ShopServer.java 18080
fi
java -cp "$GSON" stubs/server/ShopServer.java 18080 > target-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 60); do
  curl -s -o /dev/null http://127.0.0.1:18080/index.php?s=/Region/version -d x=1 && break
  sleep 1
done
"$@"
