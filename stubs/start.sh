#!/usr/bin/env bash
# Builds, then starts the stand-in server (its console takes "notice SEVERITY SECONDS TEXT") and the
# MIDlet in MicroEmulator's window; with no display, under xvfb-run. MIDLET=<class> picks another
# MIDlet class, e.g. standin.CookieHostMIDlet for the stand-in cookie host.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests package
CP="target/test-classes:target/classes:target/lib/microemulator-2.0.4.jar"
RUN=""
[ -n "${DISPLAY:-}" ] || RUN="xvfb-run -a"
# The emulator gets a process group of its own, which is ended on exit and no other.
setsid bash -c 'sleep 2; exec "$@"' emulator $RUN java -cp "$CP" org.microemu.app.Main --rms memory \
  --appclassloader system --propertiesjad stubs/mtm.jad "${MIDLET:-app.entry.MessengerMIDlet}" &
EMULATOR=$!
trap 'kill -- -$EMULATOR 2>/dev/null' EXIT
java -cp "$CP" standin.MessengerServer
