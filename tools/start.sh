#!/usr/bin/env bash
# Starts the backend stand-in, the broker and the app (README "Start"). Lines typed on standard
# input are remote-control keys (DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, BACK ...).
# Settings go through as -D options, e.g. tools/start.sh -Dstart.seconds=60 -Dstart.backendPort=8081
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
keys=target/start/keys
rm -f "$keys" && mkfifo "$keys"
exec 3<>"$keys"  # held open (without blocking), so the app sees no end of input between lines
exec 4<&0
cat <&4 >&3 &
forward=$!
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx2500m}"
mvn -B -q test -Pstart -Dstart.keys="$PWD/$keys" "$@" &
app=$!
trap 'kill $app $forward 2>/dev/null' INT TERM
status=0
wait $app || status=$?
kill $forward 2>/dev/null || true
exit $status
