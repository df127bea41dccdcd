Sigma=[abc]
Delta=[#$x]
|Description: decider of a^i b^j c^(i*j): the second tape holds # a^i $ b^j; for each a (marked x) the b's are walked back and one c is read for each b
|Function: a^i b^j c^(i*j), i,j>=0
|Input: a word over {a,b,c}
|Output: accept or reject
|Date: 2026-12-10
|Version: 1
|UTM-version: 1
|Author: utm project
|Contact: utm project
[s0|**]=[s1|*#|=>]
[s1|a ]=[s1|*a|>>]
[s1|b ]=[s2|*$|=>]
[s1|c ]=[s2|*$|=>]
[s1|  ]=[s2|*$|=>]
[s2|b ]=[s2|*b|>>]
[s2|c ]=[A|**|==]
[s2|  ]=[A|**|==]
[s2|a ]=[reject|**|==]
[A|* ]=[A|**|=<]
[A|*b]=[A|**|=<]
[A|*$]=[A|**|=<]
[A|*x]=[A|**|=<]
[A|*a]=[B|*x|=>]
[A|*#]=[F|**|==]
[B|*x]=[B|**|=>]
[B|*$]=[B|**|=>]
[B|*b]=[B|**|=>]
[B|* ]=[C|**|=<]
[C|cb]=[C|**|><]
[C|*$]=[A|**|==]
[C|ab]=[reject|**|==]
[C|bb]=[reject|**|==]
[C| b]=[reject|**|==]
[F| *]=[accept|**|==]
[F|a*]=[reject|**|==]
[F|b*]=[reject|**|==]
[F|c*]=[reject|**|==]
