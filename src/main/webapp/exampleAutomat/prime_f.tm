Sigma=[1]
Delta=[#0]
|Description: primality of a unary number: n is copied to a work tape and divided by 2, 3, ... (kept on another work tape); the first divisor that divides n says whether it is n itself
|Function: n -> 1 if n is prime, else 0 (with -B: accept/reject)
|Input: 1^n
|Output: 1 or 0
|Date: 2026-12-10
|Version: 1
|UTM-version: 1
|Author: utm project
|Contact: utm project
[s0|****]=[c|##*|=>>=]
[c|1***]=[c|1**|>>==]
[c| ***]=[l|***|=<==]
[l|*#**]=[h|**0|====]
[l|*1**]=[l2|***|=<==]
[l2|*#**]=[h|**0|====]
[l2|*1**]=[rw|***|=<==]
[rw|*1**]=[rw|***|=<==]
[rw|*#**]=[i1|***|=>==]
[i1|****]=[i2|*1*|==>=]
[i2|****]=[t1|*1*|==<=]
[t1|*11*]=[t1|***|=>>=]
[t1|*1 *]=[tr|***|==<=]
[t1|*  *]=[h|**1|====]
[tr|**1*]=[tr|***|==<=]
[tr|**#*]=[t|***|==>=]
[t|*11*]=[t|***|=>>=]
[t|*1 *]=[tr|***|==<=]
[t|*  *]=[h|**0|====]
[t|* 1*]=[nx|***|=<==]
[nx|*1**]=[nx|***|=<==]
[nx|*#**]=[ny|***|=>==]
[ny|**1*]=[ny|***|==>=]
[ny|** *]=[nz|*1*|==<=]
[nz|**1*]=[nz|***|==<=]
[nz|**#*]=[t1|***|==>=]
