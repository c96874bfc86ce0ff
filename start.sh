#!/usr/bin/env bash
# Builds the app and starts it from its launcher under Robolectric (its Android here): prints each
# screen it reaches and the path of that screen's screenshot (app/target/screenshots/).
set -euo pipefail
cd "$(dirname "$0")"
./test.sh -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
