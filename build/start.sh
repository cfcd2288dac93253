#!/usr/bin/env bash
# Starts the SDK server's stand-in and runs the example game against it, then once more with the
# server stopped.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" com.taltator.norravia.server.SdkServer 18080 stubs/data &
server=$!
sleep 1
run() { mvn -q -B surefire:test -Dtest=ExampleGameRun -DtrimStackTrace=true | grep -E "SDK result|queryErrorMsg" || true; }
echo "== with the server"
run
kill $server
echo "== with the server stopped"
run
