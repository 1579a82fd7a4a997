#!/usr/bin/env python3
"""Writes the list of first-commit files not in the build yet into pom.xml.
Usage: tools/set-excludes.py < list (paths under src/main/java)"""
import sys, re
names = sorted({l.strip().replace('src/main/java/', '') for l in sys.stdin if l.strip()})
pom = open('pom.xml').read()
body = ''.join(f'            <exclude>{n}</exclude>\n' for n in names)
pom = re.sub(r'(<!--EXCLUDES-->\n)(?:\s*<exclude>[^<]*</exclude>\n)*', lambda m: m.group(1) + body, pom)
open('pom.xml', 'w').write(pom)
print(len(names), 'files not in the build yet')
