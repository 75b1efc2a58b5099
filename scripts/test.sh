#!/bin/bash
# Builds and installs the plug-in, then runs the test fragment inside the IDE workbench on $DISPLAY.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/platform.sh
export ECLIPSE_PLUGINS=$PWD/target/platform
mvn -B install
cd tests && mvn -B verify
