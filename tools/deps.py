import os,re,sys,collections
root=sys.argv[1]
files={}
for dp,dn,fn in os.walk(root):
    for f in fn:
        if f.endswith(('.java','.kt')):
            p=os.path.join(dp,f); rel=os.path.relpath(p,root)
            pkg=os.path.dirname(rel).replace('/','.')
            name=os.path.splitext(f)[0]
            files[pkg+'.'+name]=p
bypkg=collections.defaultdict(set)
for fq in files: bypkg[fq.rsplit('.',1)[0]].add(fq.rsplit('.',1)[1])
def refs(fq):
    src=open(files[fq],encoding='utf-8',errors='replace').read()
    pkg=fq.rsplit('.',1)[0]
    out=set(); missing=set()
    for m in re.finditer(r'^import\s+(static\s+)?([\w.]+)',src,re.M):
        name=m.group(2)
        if m.group(1): name=name.rsplit('.',1)[0]
        # find longest prefix that is a file
        parts=name.split('.')
        found=False
        for i in range(len(parts),0,-1):
            c='.'.join(parts[:i])
            if c in files: out.add(c); found=True; break
        if not found and not re.match(r'(android|java|javax|kotlin|kotlinx|org\.joda|org\.json|org\.xml|org\.w3c|dalvik)\.',name) : missing.add(name)
    words=set(re.findall(r'\b[A-Z]\w*',src))
    for s in bypkg[pkg]:
        if s in words and pkg+'.'+s!=fq: out.add(pkg+'.'+s)
    # fully-qualified refs
    for m in re.finditer(r'\b((?:[a-z]\w*\.)+[A-Z]\w*)',src):
        if m.group(1) in files: out.add(m.group(1))
    return out,missing
if __name__=='__main__':
    seeds=sys.argv[2:]
    seen=set(); stack=list(seeds); allmiss=collections.Counter()
    while stack:
        x=stack.pop()
        if x in seen or x not in files: continue
        seen.add(x)
        r,m=refs(x)
        allmiss.update(m)
        stack.extend(r-seen)
    print(len(seen),'files in closure;',len(allmiss),'missing names')
    open('/tmp/closure.txt','w').write('\n'.join(sorted(seen)))
    open('/tmp/closure_missing.txt','w').write('\n'.join(f'{n} {c}' for c,n in sorted(((c,n) for n,c in allmiss.items()),reverse=True)))
