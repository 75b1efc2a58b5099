#!/bin/bash
# Assembles the Eclipse 4.26 host platform: Debian's Eclipse packages plus OSGi bundles from
# Maven Central, one jar per Bundle-SymbolicName, as symbolic links in target/platform (generated,
# never committed). javax.xml is left out: the JDK has its packages and two copies break the compiler. Safe to run again on a machine that already has it.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
ARCH=$(uname -m)
PLATFORM=$ROOT/target/platform
DOWNLOADS=$ROOT/target/platform-downloads

PACKAGES="libeclipse-jdt-ui-java libeclipse-ui-ide-application-java libeclipse-ui-navigator-resources-java
  libeclipse-wst-xml-core-java libeclipse-emf-ecore-change-java libequinox-launcher-java
  libequinox-event-java libfelix-scr-java libxerces2-java libbatik-java libcommons-jxpath-java unzip"
if ! dpkg -s $PACKAGES >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $PACKAGES
fi

ARTIFACTS="org.osgi:org.osgi.service.prefs:1.1.2 org.osgi:org.osgi.service.cm:1.6.1
  org.osgi:org.osgi.service.event:1.4.1 org.osgi:org.osgi.util.promise:1.2.0
  org.osgi:org.osgi.util.function:1.2.0 org.osgi:org.osgi.service.component:1.5.0
  org.osgi:org.osgi.service.metatype:1.4.1 org.osgi:org.osgi.service.device:1.1.1
  org.osgi:org.osgi.service.provisioning:1.2.0 org.osgi:org.osgi.util.measurement:1.0.2
  org.osgi:org.osgi.util.position:1.0.1 org.osgi:org.osgi.util.xml:1.0.2
  org.osgi:org.osgi.service.useradmin:1.1.1 org.osgi:org.osgi.service.upnp:1.2.1
  org.osgi:org.osgi.service.wireadmin:1.0.2 javax.servlet:javax.servlet-api:3.1.0
  org.bouncycastle:bcpg-jdk18on:1.72 org.bouncycastle:bcprov-jdk18on:1.72
  org.eclipse.platform:org.eclipse.osgi.util:3.7.100
  org.eclipse.platform:org.eclipse.swt:3.122.0
  org.eclipse.platform:org.eclipse.swt.gtk.linux.$ARCH:3.122.0
  org.apache.servicemix.bundles:org.apache.servicemix.bundles.junit:4.13.2_1
  org.apache.velocity:velocity-engine-core:2.3"
mkdir -p "$DOWNLOADS"
for artifact in $ARTIFACTS; do
  IFS=: read -r group name version <<<"$artifact"
  if [ ! -f "$DOWNLOADS/$name-$version.jar" ]; then
    # from the downloads folder, away from the project's own pom
    (cd "$DOWNLOADS" && mvn -q -B dependency:copy -Dartifact="$artifact" -DoutputDirectory="$DOWNLOADS")
  fi
done

# Debian's Xerces jar holds empty org/w3c/dom/ and javax/xml/ folder entries; the compiler then
# sees those JDK packages twice. A copy without empty folder entries serves instead.
XERCES=$DOWNLOADS/xercesImpl-nodirs.jar
if [ ! -f "$XERCES" ]; then
  python3 - /usr/share/java/xercesImpl.jar "$XERCES" <<'PY'
import sys, zipfile
with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as out:
    for item in src.infolist():
        if not item.filename.endswith("/"):
            out.writestr(item, src.read(item))
PY
fi

# The symbolic name of a bundle jar, or nothing for a plain jar.
symbolic_name() {
  unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -e ':a' -e '$!N;s/\n //;ta' -e 'P;D' \
    | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' | tr -d ' '
}

rm -rf "$PLATFORM"
mkdir -p "$PLATFORM"
declare -A chosen
for jar in "$DOWNLOADS"/*.jar /usr/lib/eclipse/plugins/*.jar /usr/share/java/*.jar; do
  [ -L "$jar" ] && [ "${jar#/usr/share/java/}" != "$jar" ] && continue
  name=$(symbolic_name "$jar")
  case "$name" in
    ''|com.google.inject*|javax.enterprise.cdi-api|javax.xml) continue ;;
  esac
  [ -n "${chosen[$name]:-}" ] && continue
  chosen[$name]=$jar
  ln -s "$jar" "$PLATFORM/$name.jar"
done
echo "platform: $(ls "$PLATFORM" | wc -l) bundles in $PLATFORM"
