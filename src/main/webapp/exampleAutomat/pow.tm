Sigma=[1]
Delta=[#xy]
|Description: 2 to the power n in unary: the work tape starts at # 1 and is doubled for each 1 of the input (each 1 is marked x and a y is added at the end), then copied to the output
|Function: n -> 2^n (in unary)
|Input: 1^n
|Output: 1^(2^n)
|Date: 2026-12-10
|Version: 1
|UTM-version: 1
|Author: utm project
|Contact: utm project
[s0|***]=[s1|#*|=>=]
[s1|***]=[n|1*|===]
[n|1**]=[m|**|>==]
[n| **]=[o|**|===]
[m|*1*]=[a|x*|=>=]
[m|*x*]=[m|**|=>=]
[m|*y*]=[z|1*|=>=]
[a|*1*]=[a|**|=>=]
[a|*y*]=[a|**|=>=]
[a|* *]=[b|y*|=<=]
[b|*y*]=[b|**|=<=]
[b|*1*]=[b|**|=<=]
[b|*x*]=[m|**|=>=]
[z|*y*]=[z|1*|=>=]
[z|* *]=[w|**|=<=]
[w|*1*]=[w|**|=<=]
[w|*x*]=[w|1*|=<=]
[w|*#*]=[n|**|=>=]
[o|*1*]=[o|*1|=>>]
