#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/deps: their classes go into target/classes (this
# module's jar), their res/ is compiled by aapt2 for the app's link, and their packages are listed.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes aar-res
: > aar-res/packages.txt
for aar in deps/*.aar; do
  name=$(basename "$aar" .aar)
  work=aar-res/$name
  rm -rf "$work" && mkdir -p "$work"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$work" 2>/dev/null || true
  for jar in "$work"/classes.jar "$work"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d classes -x 'META-INF/*' 2>/dev/null
    # Kotlin finds a library's top-level functions (core-ktx's bundleOf) through its module file.
    [ -f "$jar" ] && unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d classes 2>/dev/null || true
  done
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1 >> aar-res/packages.txt
    aapt2 compile --dir "$work/res" -o "aar-res/$name.zip"
  fi
done
