#!/usr/bin/env python3
"""Apply tools/names/*.tsv class mappings (old.fq.Name<TAB>new.fq.Name) to import lines and
fully-qualified uses in <repo>/src/main/java and <repo>/pending/src/main/java.
Lines with '#' (member renames) are skipped. Reports conflicts (same old name, different targets)."""
import os,re,sys,glob,collections
repo=sys.argv[1]; only=sys.argv[2:]  # optional list of tsv basenames
maps=collections.defaultdict(set)
for f in sorted(glob.glob(os.path.join(os.path.dirname(os.path.abspath(__file__)),'names','*.tsv'))):
    b=os.path.basename(f)[:-4]
    if only and b not in only: continue
    if b.endswith('-members'): continue
    for line in open(f):
        line=line.rstrip('\n')
        if not line or line.startswith('#') or '\t' not in line: continue
        old,new=line.split('\t')[:2]
        if '#' in old or '#' in new or ' ' in old.strip() or not re.match(r'^[\w.$]+$',old.strip()) or not re.match(r'^[\w.$]+$',new.strip()): continue
        maps[old.strip()].add((new.strip(),b))
conf={o:t for o,t in maps.items() if len({n for n,_ in t})>1}
for o,t in conf.items(): print('CONFLICT',o,sorted(t))
m={o:next(iter(t))[0] for o,t in maps.items() if o not in conf}
files=[]
for d in ('src/main/java','pending/src/main/java'):
    for dp,dn,fn in os.walk(os.path.join(repo,d)):
        files+= [os.path.join(dp,x) for x in fn if x.endswith(('.java','.kt'))]
changed=0
for p in files:
    s=open(p,encoding='utf-8').read(); o=s
    kt=p.endswith('.kt')
    for old,new in m.items():
        if old not in s: continue
        osn=old.rsplit('.',1)[-1]; nsn=new.rsplit('.',1)[-1]
        pat=re.compile(r'^(import\s+)'+re.escape(old)+r'(\s*;?\s*)$',re.M)
        own=os.path.basename(p).rsplit('.',1)[0]
        if pat.search(s) and nsn==own and osn!=nsn:
            # the new simple name is this file's own class: refer to it fully qualified
            s=pat.sub('',s)
            lines=s.split('\n')
            for i,l in enumerate(lines):
                if not l.startswith('import ') and not l.startswith('package '):
                    lines[i]=re.sub(r'(?<![\w.])'+re.escape(osn)+r'\b',new,l)
            s='\n'.join(lines)
        elif pat.search(s):
            s=pat.sub(lambda mm: mm.group(1)+new+mm.group(2),s)
            if osn!=nsn:
                # rename simple-name uses outside import lines
                lines=s.split('\n')
                for i,l in enumerate(lines):
                    if not l.startswith('import ') and not l.startswith('package '):
                        lines[i]=re.sub(r'(?<![\w.])'+re.escape(osn)+r'\b',nsn,l)
                s='\n'.join(lines)
        s=re.sub(r'(?<![\w.])'+re.escape(old)+r'\b',new,s) if re.search(r'(?<![\w.])'+re.escape(old)+r'\b',s) and not s.count('import '+old) else s
    # dedupe identical import lines
    seen=set(); out=[]
    for l in s.split('\n'):
        if l.startswith('import ') and l in seen: continue
        if l.startswith('import '): seen.add(l)
        out.append(l)
    s='\n'.join(out)
    if s!=o: open(p,'w',encoding='utf-8').write(s); changed+=1
print('files changed:',changed,'mappings:',len(m),'conflicts:',len(conf))
