Sigma=[ABCDEFGHIJKLMNOPQRSTUVWXYZ_,]
Delta=[]
|Description: enigma-like cipher: each letter is swapped with its pair of a fixed reciprocal pairing (the pairs of the Enigma reflector B), so enciphering twice gives the text back; _ and , are kept
|Function: w -> w with AY BR CU DH EQ FS GL IP JX KN MO TZ VW swapped
|Input: a word over A-Z, _ and ,
|Output: the enciphered word
|Date: 2026-12-10
|Version: 1
|UTM-version: 1
|Author: utm project
|Contact: utm project
[e|A ]=[e|Y|>>]
[e|Y ]=[e|A|>>]
[e|B ]=[e|R|>>]
[e|R ]=[e|B|>>]
[e|C ]=[e|U|>>]
[e|U ]=[e|C|>>]
[e|D ]=[e|H|>>]
[e|H ]=[e|D|>>]
[e|E ]=[e|Q|>>]
[e|Q ]=[e|E|>>]
[e|F ]=[e|S|>>]
[e|S ]=[e|F|>>]
[e|G ]=[e|L|>>]
[e|L ]=[e|G|>>]
[e|I ]=[e|P|>>]
[e|P ]=[e|I|>>]
[e|J ]=[e|X|>>]
[e|X ]=[e|J|>>]
[e|K ]=[e|N|>>]
[e|N ]=[e|K|>>]
[e|M ]=[e|O|>>]
[e|O ]=[e|M|>>]
[e|T ]=[e|Z|>>]
[e|Z ]=[e|T|>>]
[e|V ]=[e|W|>>]
[e|W ]=[e|V|>>]
[e|_ ]=[e|_|>>]
[e|, ]=[e|,|>>]
