#!/bin/bash
# Run by Maven in target/: unpacks each AAR and puts its classes on the class path, builds the
# databases from their SQL, has aapt make R for the app and every AAR and the .ap_ (resources and
# assets) that Robolectric loads, and points Robolectric at it.
set -e
src=$(cd "$(dirname "$0")" && pwd)/src/main
rm -rf aars assets gen
mkdir -p aars classes gen test-classes/com/android/tools
S= P=
for f in aar-files/*.aar; do
  d=aars/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$f")
  (cd classes && jar xf "../$d/classes.jar" && rm -rf META-INF)
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
cp -r "$src/assets" assets && mkdir -p assets/databases
shopt -s nullglob
for s in "$src"/sql/*.sql; do
  python3 -c 'import sqlite3, sys; sqlite3.connect(sys.argv[2]).executescript(open(sys.argv[1]).read())' \
    "$s" "assets/databases/$(basename "$s" .sql).db"
done
aapt package -f -m --auto-add-overlay -J gen -M "$src/AndroidManifest.xml" -S "$src/res" $S -A assets \
  --extra-packages "${P#:}" -I /usr/share/android-framework-res/framework-res.apk -F app.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=org.dalrera.writingtask1\n' \
  "$PWD/app.ap_" "$src/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
