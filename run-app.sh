#!/usr/bin/env bash
# Starts the manifest's launcher, or the named activity, under Robolectric and prints what its screen shows.
#   ./run-app.sh [Activity] [key=value ...] [qualifiers]
#   e.g. ./run-app.sh Mall_Goods_Activity id=88        ./run-app.sh Index_Activity w411dp-h731dp-xxhdpi
# key=value pairs become the activity's string extras. EP_USER=10001 ./run-app.sh ... starts as that user
# (what Login_Activity leaves behind). The backend is the replacement server (README): start it first.
cd "$(dirname "$0")"
act=${1:-}
[ $# -gt 0 ] && shift
extras=""
args=(-B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false)
for a in "$@"; do
  case "$a" in
    *=*) extras+="$a;" ;;
    *) args+=("-Dqualifiers=$a") ;;
  esac
done
[ -n "$act" ] && args+=("-Dactivity=$act")
[ -n "$extras" ] && args+=("-Dextras=$extras")
[ -n "${EP_USER:-}" ] && args+=("-Duser=$EP_USER")
[ "$(uname -m)" = x86_64 ] && args+=(-Drobolectric.graphicsMode=NATIVE)
rm -rf target/screens
mvn "${args[@]}" || exit 1
cat target/screens/*.txt
ls target/screens/*.png 2>/dev/null
