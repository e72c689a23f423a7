#!/usr/bin/env python3
"""applymembers.py <repo> <file.txt>...  lines: path<TAB>line<TAB>old<TAB>new ; replaces the member token near that line."""
import sys,re,os
repo=sys.argv[1]; ok=fail=0
for f in sys.argv[2:]:
    for ln in open(f):
        parts=ln.rstrip('\n').split('\t')
        if len(parts)<4 or not parts[1].strip().isdigit(): continue
        path,n,old,new=parts[0],int(parts[1]),parts[2].strip(),parts[3].strip()
        p=None
        for base in ('pending/src/main/java','src/main/java'):
            c=os.path.join(repo,base,path)
            if os.path.exists(c): p=c;break
        if not p: print('NOFILE',path); fail+=1; continue
        L=open(p,encoding='utf-8').read().split('\n')
        pat=re.compile(r'(?<![\w$])'+re.escape(old)+r'(?![\w$])')
        done=False
        for d in [0]+[x for k in range(1,15) for x in (-k,k)]:
            i=n-1+d
            if 0<=i<len(L) and pat.search(L[i]) and not L[i].lstrip().startswith('import'):
                L[i]=pat.sub(new,L[i],count=1); done=True; break
        if done: open(p,'w',encoding='utf-8').write('\n'.join(L)); ok+=1
        else: print('MISS',path,n,old,new); fail+=1
print('ok',ok,'fail',fail)
