#!/bin/sh
# Starts the ERP stand-in and the app (in Robolectric) from its launcher activity; with a login and
# password, logs in. Prints the texts on the screen reached and writes target/start-screen.png.
# Usage: scripts/start.sh [login password]     e.g. scripts/start.sh demo demo123
cd "$(dirname "$0")/.." || exit 1
exec mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
	-Dstart.login="${1:-}" -Dstart.password="${2:-}"
