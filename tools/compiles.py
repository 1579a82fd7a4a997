#!/usr/bin/env python3
"""Finds which first-commit Java files compile together with what exists: compiles the
candidates with javac, drops every file that has an error, and repeats until the rest is
clean. Prints the files that stay out. Usage: tools/compiles.py CLASSPATH [files...]"""
import subprocess, sys, re, os, glob, tempfile
cp = sys.argv[1]
files = sys.argv[2:] or sorted(glob.glob('src/main/java/**/*.java', recursive=True))
extra = sorted(glob.glob('target/generated-sources/r/**/*.java', recursive=True))
keep = set(files)
out = tempfile.mkdtemp()
while True:
    with open(out + '/args', 'w') as f:
        f.write('\n'.join(sorted(keep) + extra))
    r = subprocess.run(['javac', '-nowarn', '-source', '8', '-target', '8', '-Xbootclasspath/a:target/stub-classes', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-proc:none',
                        '-d', out + '/c', '-sourcepath', out + '/none', '-cp', cp, '@' + out + '/args'],
                       capture_output=True, text=True)
    bad = {os.path.relpath(m) for m in re.findall(r'^(\S+\.java):\d+: error', r.stdout + r.stderr, re.M)}
    bad &= keep
    if r.returncode and not bad:
        sys.exit(r.stdout + r.stderr)
    print(f'{len(keep)} in, {len(bad)} with errors', file=sys.stderr)
    if not bad:
        break
    keep -= bad
for f in sorted(set(files) - keep):
    print(f)
