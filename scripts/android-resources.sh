#!/bin/bash
# Build step: unpacks the AAR dependencies, makes R and the resource package (target/resources.ap_)
# with Debian's aapt, and puts each AAR's classes on the class path (target/classes, target/test-classes).
set -e
FRAMEWORK="$1"
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes
RES=()
PKGS="brirora.lib.social:brirora.lib.showcase:brirora.lib.notificaciones:brirora.lib.metronome"
unpack() { # aar, classes folder
  local n; n=$(basename "$1" .aar)
  mkdir -p $T/aar-x/$n && unzip -qo "$1" -d $T/aar-x/$n
  for j in $T/aar-x/$n/classes.jar $T/aar-x/$n/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  if [ "$2" = "$T/classes" ] && [ -n "$(ls -A $T/aar-x/$n/res 2>/dev/null)" ]; then
    RES+=(-S $T/aar-x/$n/res)
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$n/AndroidManifest.xml | head -1)"
  fi
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$a")" ] || unpack "$a" $T/test-classes
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" -J $T/generated-sources/r \
  --extra-packages "$PKGS" -F $T/resources.ap_
