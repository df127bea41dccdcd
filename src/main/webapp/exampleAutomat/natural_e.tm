Sigma=[01]
Delta=[#]
|Description: enumerator of the natural numbers in binary: the first tape keeps the number with its lowest digit first, the second allows three digits; each number is written on the output, then incremented; it halts at 1000
|Function: the natural numbers 0 to 7 (with -c in decimal)
|Input: none
|Output: 0 1 10 11 100 101 110 111
|Date: 2026-12-10
|Version: 1
|UTM-version: 1
|Author: utm project
|Contact: utm project
[s0|***]=[s1|##*|>>=]
[s1|***]=[s2|01*|>>=]
[s2|***]=[s3|*1*|=>=]
[s3|***]=[cp|*1*|===]
[cp|0**]=[cp|***|>==]
[cp|1**]=[cp|***|>==]
[cp| **]=[c1|***|<==]
[c1|0**]=[c1|**0|<=>]
[c1|1**]=[c1|**1|<=>]
[c1|#**]=[r2|** |>=>]
[r2|*1*]=[r2|***|=<=]
[r2|* *]=[r2|***|=<=]
[r2|*#*]=[inc|***|=>=]
[inc|1**]=[inc|0**|>>=]
[inc|0**]=[cp|1**|>>=]
[inc| 1*]=[cp|1**|>==]
[inc|  *]=[h|***|===]
