Sigma=[1]
Delta=[023456789]
|Description: the first n decimal digits of pi, for n up to 10: each 1 of the input writes the next digit
|Function: n -> the first n digits of pi (n <= 10)
|Input: 1^n
|Output: 3141592653 (its first n digits)
|Date: 2026-12-10
|Version: 1
|UTM-version: 1
|Author: utm project
|Contact: utm project
[p0|1 ]=[p1|3|>>]
[p1|1 ]=[p2|1|>>]
[p2|1 ]=[p3|4|>>]
[p3|1 ]=[p4|1|>>]
[p4|1 ]=[p5|5|>>]
[p5|1 ]=[p6|9|>>]
[p6|1 ]=[p7|2|>>]
[p7|1 ]=[p8|6|>>]
[p8|1 ]=[p9|5|>>]
[p9|1 ]=[p10|3|>>]
