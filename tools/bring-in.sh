#!/usr/bin/env bash
# Brings into the build every first-commit Java file that now compiles with what exists:
# runs the build up to the Kotlin and stubs compiles, finds the files that compile together
# (tools/compiles.py) and rewrites the pom's list of files not in yet.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B process-sources
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
python3 tools/compiles.py "$(cat target/cp.txt):target/classes:target/stub-classes" > target/excluded.txt
python3 tools/set-excludes.py < target/excluded.txt
