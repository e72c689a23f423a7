#!/usr/bin/env bash
# Usage: fullcheck.sh [repo-dir]   Compiles src/main/java + pending/src/main/java (Kotlin then Java) outside Maven.
# Needs `mvn -B -q -o generate-sources` done once in the repo (R.java, AAR classes in target/classes).
# Output: $OUT/kotlin.log, $OUT/javac.log  (OUT=<repo>/target/fullcheck)
set -u
REPO=$(cd "${1:-.}" && pwd)
OUT=$REPO/target/fullcheck; rm -rf "$OUT"; mkdir -p "$OUT/kt" "$OUT/java"
M=~/.m2/repository
if [ ! -s "$REPO/target/cp.txt" ]; then (cd "$REPO" && mvn -B -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/dev/null 2>&1); fi
CP="$REPO/target/classes:$(tr ':' '\n' < "$REPO/target/cp.txt" | grep -v '\.aar$' | grep -v '\.pom$' | paste -sd:)"
SRCS="$REPO/src/main/java $REPO/pending/src/main/java $REPO/target/generated-sources/aapt"
KC="$M/org/jetbrains/kotlin/kotlin-compiler-embeddable/2.1.20/kotlin-compiler-embeddable-2.1.20.jar:$M/org/jetbrains/kotlin/kotlin-stdlib/2.1.20/kotlin-stdlib-2.1.20.jar:$M/org/jetbrains/kotlin/kotlin-script-runtime/2.1.20/kotlin-script-runtime-2.1.20.jar:$M/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$M/org/jetbrains/kotlin/kotlin-daemon-embeddable/2.1.20/kotlin-daemon-embeddable-2.1.20.jar:$M/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.9.0/kotlinx-coroutines-core-jvm-1.9.0.jar:$M/org/jetbrains/annotations/13.0/annotations-13.0.jar"
EXCL=$(sed 's#^#/#' $(dirname "$0")/stayout.txt 2>/dev/null | paste -sd'|')
KT=$(find $SRCS -name '*.kt' 2>/dev/null | grep -vE "(${EXCL:-^$})$")
if [ -n "$KT" ] && [ "${SKIP_KOTLIN:-}" != 1 ]; then
  java -Xmx3g -Xss64m -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -Xnullability-annotations=@android.annotation:ignore -no-stdlib -no-reflect -jvm-target 17 \
    -cp "$CP" -d "$OUT/kt" $KT $(find $SRCS -name '*.java' | grep -vE "(${EXCL:-^$})$") > "$OUT/kotlin.log" 2>&1
fi
find $SRCS -name '*.java' | grep -vE "(${EXCL:-^$})$" > "$OUT/java-files.txt"
javac -J-Xmx3g -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 --release 17 -cp "$OUT/kt:$CP" -d "$OUT/java" @"$OUT/java-files.txt" > "$OUT/javac.log" 2>&1
echo "kotlin errors: $(grep -c '^error:\|: error:' "$OUT/kotlin.log" 2>/dev/null)  javac errors: $(grep -c ': error:' "$OUT/javac.log")"
