Sigma=[1#]
Delta=[]
|Description: quotient of two unary numbers: the dividend is copied to the work tape, and the divisor is taken from it while it can, writing a 1 on the output each time
|Function: n # m -> n div m (in unary); m = 0 gives epsilon
|Input: 1^n#1^m
|Output: 1^(n div m)
|Date: 2026-12-10
|Version: 1
|UTM-version: 1
|Author: utm project
|Contact: utm project
[s0|***]=[c|#*|=>=]
[c|1**]=[c|1*|>>=]
[c|#**]=[z|**|><=]
[c| **]=[h|**|===]
[z|1**]=[d|**|===]
[z| **]=[h|**|===]
[d|11*]=[d| *|><=]
[d|1#*]=[h|**|===]
[d| **]=[r|*1|<=>]
[r|1**]=[r|**|<==]
[r|#**]=[d|**|>==]
