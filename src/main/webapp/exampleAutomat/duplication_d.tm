Sigma=[ab]
Delta=[#]
|Description: decider of ww: the word is copied behind a # on the second tape, the middle is found walking that copy back two cells for each cell of the first tape, and the halves are compared
|Function: w w, w in {a,b}*
|Input: a word over {a,b}
|Output: accept or reject
|Date: 2026-12-10
|Version: 1
|UTM-version: 1
|Author: utm project
|Contact: utm project
[s0|**]=[A|*#|=>]
[A|a*]=[A|*a|>>]
[A|b*]=[A|*b|>>]
[A| *]=[B1|**|==]
[B1|*#]=[reject|**|==]
[B1|*@]=[B2|**|=<]
[B2|*#]=[C|**|=>]
[B2|*@]=[B1|**|<<]
[C|aa]=[C|**|>>]
[C|bb]=[C|**|>>]
[C|ab]=[reject|**|==]
[C|ba]=[reject|**|==]
[C| *]=[accept|**|==]
