Sigma=[ab]
Delta=[#1]
|Description: enumerator of the words over the alphabet {a,b} in length-lexicographic order: the first tape keeps the word backwards, the second allows three letters; each word is written on the output, then followed by the next one
|Function: the words over {a,b} of length 1 to 3
|Input: none
|Output: a b aa ab ba bb aaa ... bbb
|Date: 2026-12-10
|Version: 1
|UTM-version: 1
|Author: utm project
|Contact: utm project
[s0|***]=[s1|##*|>>=]
[s1|***]=[s2|a1*|>>=]
[s2|***]=[s3|*1*|=>=]
[s3|***]=[cp|*1*|===]
[cp|a**]=[cp|***|>==]
[cp|b**]=[cp|***|>==]
[cp| **]=[c1|***|<==]
[c1|a**]=[c1|**a|<=>]
[c1|b**]=[c1|**b|<=>]
[c1|#**]=[r2|** |>=>]
[r2|*1*]=[r2|***|=<=]
[r2|* *]=[r2|***|=<=]
[r2|*#*]=[inc|***|=>=]
[inc|b**]=[inc|a**|>>=]
[inc|a**]=[cp|b**|>>=]
[inc| 1*]=[cp|a**|>==]
[inc|  *]=[h|***|===]
