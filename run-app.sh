#!/usr/bin/env bash
# Starts the manifest's launcher, or the named activity, under Robolectric and prints what its screen shows.
#   ./run-app.sh [Activity] [qualifiers]     e.g. ./run-app.sh Index_Activity w411dp-h731dp-xxhdpi
# The backend is the replacement server (README): start it first to see the server's data.
cd "$(dirname "$0")"
act=${1:-}
args=(-B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false)
[ -n "$act" ] && args+=("-Dactivity=$act")
[ -n "${2:-}" ] && args+=("-Dqualifiers=$2")
[ "$(uname -m)" = x86_64 ] && args+=(-Drobolectric.graphicsMode=NATIVE)
rm -rf target/screens
mvn "${args[@]}" || exit 1
cat target/screens/*.txt
ls target/screens/*.png 2>/dev/null
