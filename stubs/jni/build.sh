#!/bin/sh
# Builds libTraceLog.so, the stand-in for SAP's native TraceLog library, from TraceLog.c.
# The JNI header comes from javac -h on NativeMethods.java against the compiled classes,
# so gcc stops on an entry point whose name or types don't match NativeMethods.Version_4_0.
# usage: stubs/jni/build.sh [outdir [classes]]   (defaults: target/jni target/classes)
set -e
cd "$(dirname "$0")/../.."
out=${1:-target/jni}
classes=${2:-target/classes}
jh=${JAVA_HOME:-}
[ -f "$jh/include/jni.h" ] || jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
javac -h "$out" -d "$out/classes" -cp "$classes" src/main/java/com/sap/tracelog/NativeMethods.java
gcc -shared -fPIC -O2 -Wall -Werror=missing-prototypes -include "$out/com_sap_tracelog_NativeMethods_Version_4_0.h" \
	-I"$jh/include" -I"$jh/include/linux" -o "$out/libTraceLog.so" stubs/jni/TraceLog.c
