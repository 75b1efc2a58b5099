#!/bin/bash
# Starts the Eclipse IDE (org.eclipse.ui.ide.workbench) with the platform bundles and this
# plug-in, installed unpacked, on $DISPLAY. Usage: scripts/start.sh [workspace folder]
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
WORKSPACE=$(realpath -m "${1:-$ROOT/workspace}")
[ -d target/platform ] || scripts/platform.sh
export ECLIPSE_PLUGINS=$ROOT/target/platform
JAR=$(ls $ROOT/target/com.privavik.eclipse.portlet-*.jar 2>/dev/null | head -1 || true)
if [ -z "$JAR" ]; then
  mvn -B -q package -DskipTests
  JAR=$(ls $ROOT/target/com.privavik.eclipse.portlet-*.jar | head -1)
fi
PLUGIN=$ROOT/target/install/com.privavik.eclipse.portlet
rm -rf "$PLUGIN" && mkdir -p "$PLUGIN" && (cd "$PLUGIN" && unzip -q "$JAR")

CONFIG=$ROOT/target/configuration
mkdir -p "$CONFIG"
bundles=""
for jar in "$ECLIPSE_PLUGINS"/*.jar; do
  name=$(basename "$jar" .jar)
  case "$name" in
    org.eclipse.osgi|org.eclipse.equinox.launcher) continue ;;
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) start="@2:start" ;;
    org.eclipse.core.runtime) start="@start" ;;
    *) start="" ;;
  esac
  bundles="$bundles,reference:file:$(readlink -f "$jar")$start"
done
cat > "$CONFIG/config.ini" <<INI
osgi.bundles=${bundles#,},reference:file:$PLUGIN
osgi.bundles.defaultStartLevel=4
osgi.framework=file:$(readlink -f "$ECLIPSE_PLUGINS/org.eclipse.osgi.jar")
eclipse.application=org.eclipse.ui.ide.workbench
osgi.configuration.cascaded=false
INI
exec java -jar /usr/share/java/equinox-launcher-1.6.400.jar -configuration "$CONFIG" -data "$WORKSPACE" \
  -clean -consoleLog
