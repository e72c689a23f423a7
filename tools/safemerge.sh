#!/usr/bin/env bash
# safemerge.sh BRANCH [members.txt...]: merge into /work/main; stop on conflicts; else apply names/members, compile, commit.
set -u
cd /work/main
b=$1; shift
git merge --no-edit "$b" >/tmp/merge.log 2>&1
if git diff --name-only --diff-filter=U | grep -q .; then echo "CONFLICTS:"; git diff --name-only --diff-filter=U; exit 1; fi
python3 /work/tools/applynames.py . | tail -1
for m in "$@"; do python3 /work/tools/applymembers.py . "$m" | tail -2; done
if grep -rln "^<<<<<<< \|^>>>>>>> " pending src >/dev/null; then echo "MARKERS LEFT"; exit 1; fi
mvn -B -q -o compile > /tmp/mvn-merge.log 2>&1 || { echo "BUILD FAILED"; tail -20 /tmp/mvn-merge.log; exit 1; }
git add -A; git commit -qm "Merge $b: callers use its names" ; echo "merged $b"
