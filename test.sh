#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests. Installs Debian's aapt2 and framework-res.apk first
# where they are missing (the resource link needs them).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt2 >/dev/null || ! command -v unzip >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
mvn -B -Dstyle.color=never test "$@"
