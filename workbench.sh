#!/bin/sh
# Starts a real Eclipse IDE workbench with the built norvenor bundle (target/norvenor-1.6.3.jar)
# installed, through the Equinox launcher and a configuration written here: Debian's bundles in
# /usr/lib/eclipse/plugins (its jdt.debug replaced by the repacked one) and target-platform/.
# The workspace is $NORVENOR_WORKSPACE (default: a fresh temporary folder); Xvfb stands in for a
# missing display. $NORVENOR_EXTRA_BUNDLES adds bundles; arguments go on to Eclipse.
set -e
cd "$(dirname "$0")"
conf=$(pwd)/target/workbench
workspace=${NORVENOR_WORKSPACE:-$(mktemp -d)}
bundles=
for jar in /usr/lib/eclipse/plugins/*.jar target-platform/*.jar target/norvenor-1.6.3.jar $NORVENOR_EXTRA_BUNDLES; do
	case $jar in
		*/org.eclipse.jdt.debug_3.20.0.jar|*/org.eclipse.equinox.launcher_*|*/org.eclipse.osgi_*) continue ;;
		*/org.eclipse.core.runtime_*) start=@4:start ;;
		*/org.eclipse.equinox.common_*|*/org.apache.felix.scr-*|*/org.eclipse.equinox.event-*) start=@2:start ;;
		*) start= ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$(realpath "$jar")$start"
done
rm -rf "$conf" && mkdir -p "$conf"
cat > "$conf/config.ini" <<END
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
END
# Debian's jdt.launching lacks the agent jar that advanced source lookup adds to each debug launch.
echo org.eclipse.jdt.debug/org.eclipse.jdt.debug.enable_advanced_sourcelookup=false > "$conf/customization.ini"
run=
[ -n "$DISPLAY" ] || run="xvfb-run -a"
exec $run java -jar /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_1.6.400.jar \
	-install /usr/lib/eclipse -configuration "$conf" -pluginCustomization "$conf/customization.ini" -data "$workspace" -consoleLog "$@"
