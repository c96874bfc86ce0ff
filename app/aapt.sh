#!/usr/bin/env bash
# Links the app's res/ with the libraries' (compiled by ../libs/unpack.sh) using Debian's aapt2:
# writes R.java for the app and for each library package, and the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
framework=/usr/share/android-framework-res/framework-res.apk
libs=../libs/target/aar-res
gen=target/generated-sources/r
rm -rf target/aapt "$gen" && mkdir -p target/aapt "$gen"
aapt2 compile --dir ../src/main/res -o target/aapt/app.zip
overlays=()
for zip in "$libs"/*.zip; do overlays+=(-R "$zip"); done
# The first commit holds R classes of its own for these packages: none is generated for them.
packages=$(grep -vxE 'androidx\.(asynclayoutinflater|browser|coordinatorlayout|customview)' "$libs/packages.txt" | sort -u | paste -sd:)
# The SDK packages in src/main/java that import an R of their own.
packages=$packages:io.torverel.marketing.promo:com.torverel.mm_trumpet:resources
aapt2 link -I "$framework" --manifest ../src/main/AndroidManifest.xml --auto-add-overlay \
  "${overlays[@]}" -R target/aapt/app.zip -A ../src/main/assets \
  --java "$gen" --extra-packages "$packages" -o target/resources.ap_
