#!/bin/bash
# Run by exec-maven-plugin in generate-sources, from the project dir, after
# dependency:copy-dependencies has put the AARs in target/aar/<scope>/.
#  1. classes.jar (+ libs/*.jar) of each AAR -> target/classes (test-scope AARs -> target/test-classes)
#  2. AAR res/ made acceptable to aapt1, linked with src/main/res by Debian's aapt (API 29 framework):
#     R.java for the app and for every library whose code reads its own R (one id table), target/resources.ap_
#  3. com/android/tools/test_config.properties, read by Robolectric
set -eu
T=target FW=/usr/share/android-framework-res/framework-res.apk
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
rm -rf $T/aar-x $T/aar-res $T/assets $T/generated-sources/r
mkdir -p $T/aar-x $T/aar-res $T/assets $T/test-manifest $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES=() PKGS=()
for aar in $T/aar/*/*.aar; do
  n=$(basename $aar .aar); x=$T/aar-x/$n
  unzip -qo $aar -d $x
  case $aar in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in $x/classes.jar $x/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $out; fi; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)
  if unzip -p $x/classes.jar '*.class' 2>/dev/null | grep -ac "${pkg//.//}/R\\$" >/dev/null; then PKGS+=($pkg); fi
  if [ -n "$(ls $x/res 2>/dev/null)" ]; then mv $x/res $T/aar-res/$n; RES+=(-S $T/aar-res/$n); fi
  if [ -d $x/assets ]; then cp -r $x/assets/. $T/assets/; fi
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. $T/assets/; fi
# aapt1 fixes, as one sed script: <id name=".."/> -> <item type="id" ../>; and framework resources that
# API 29 lacks: attributes dropped (a styleable entry android:X becomes a local attr android_X, which keeps
# the R.styleable field name), @android:color|dimen/X replaced by a neutral value
aapt dump resources $FW | sed -n 's#^ *spec resource 0x[0-9a-f]* android:\([a-z]*/[^:]*\):.*#\1#p' | sort -u > $T/fw.txt
{ grep -rhoE ' android:[A-Za-z_]+=|name="android:[A-Za-z_]+"' $T/aar-res | sed -E 's#.*android:([A-Za-z_]+).*#attr/\1#'
  grep -rhoE '@android:[a-z]+/[A-Za-z0-9_.]+' $T/aar-res | sed 's#@android:##'; } | sort -u | comm -23 - $T/fw.txt > $T/fw-missing.txt
{ echo 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g'
  while IFS=/ read t a; do case $t in
    attr)  echo "/<item name=\"android:$a\".*<\/item>/d; /<item name=\"android:$a\"/,/<\/item>/d; s# android:$a=\"[^\"]*\"##g"
           echo "s#<attr name=\"android:$a\"\s*/>#<attr name=\"android_$a\" format=\"float\"/>#g" ;;
    color) echo "s#@android:color/$a\b#\#ff808080#g" ;;
    dimen) echo "s#@android:dimen/$a\b#0dp#g" ;;
    *) echo "android-res.sh: no rule for missing framework resource $t/$a" >&2; exit 1 ;;
  esac; done < $T/fw-missing.txt; } > $T/aapt1.sed
find $T/aar-res -name '*.xml' -exec sed -i -E -f $T/aapt1.sed {} +
# Robolectric reads the manifest inside the .ap_: link a test manifest = app manifest + the
# ComponentActivity that createComposeRule() launches (what ui-test-manifest would merge in)
sed 's#</application>#<activity android:name="androidx.activity.ComponentActivity" android:exported="true"/></application>#' \
  src/main/AndroidManifest.xml > $T/test-manifest/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/test-manifest/AndroidManifest.xml -S src/main/res "${RES[@]}" -A $T/assets -I $FW \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" fr.sydetia.arcanes | sort -u | paste -sd:)" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$T/test-manifest/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=$APP
P
