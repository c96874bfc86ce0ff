/*
 * Holds int resource id constants named by a case, a letter A to Z and an optional digit suffix,
 * and has no methods or mutable state. Every field is a compile-time constant, so javac copies its
 * value into each class that reads it, and a changed value only takes effect where those callers
 * are recompiled. Read in the order suffix (none, then 0 up to 7), then lowercase before uppercase
 * at that suffix, then letter A to Z, the values rise strictly, so no two fields here share a
 * value. Every value also lies above the largest id in ImageResIds and below the smallest id in
 * StringResIds.
 */
package app.resources;

/**
 * Final, so it cannot be extended; it holds only static constants. Because all values are distinct
 * compile-time constants, any mix of them can serve as case labels in one switch, and a duplicated
 * value would make such a switch fail to compile.
 */
public final class ViewResIds {

    /**
     * Resource ids
     * Upper Case Resource Ids
     */
    public static final int resIdUpperA = 2131361913;
    /**
     * Each uppercase letter has a bare field plus suffixes 0 to 6, eight fields per letter. At
     * suffix 0 the uppercase run starts at 2131362122, one above resIdLowerZ0 at 2131362121.
     */
    public static final int resIdUpperA0 = 2131362122;
    /**
     * At suffix 1 the uppercase run opens at 2131362349, above the lowercase suffix-1 run, which
     * ends with resIdLowerZ1 at 2131362267.
     */
    public static final int resIdUpperA1 = 2131362349;
    /**
     * Suffix-2 uppercase values start at 2131362513, one above resIdLowerZ2 at 2131362512.
     */
    public static final int resIdUpperA2 = 2131362513;
    /**
     * Suffix 3 starts at 2131362895, directly after resIdLowerZ3 at 2131362894.
     */
    public static final int resIdUpperA3 = 2131362895;
    /**
     * Suffix 4 starts at 2131363031, directly after resIdLowerZ4 at 2131363030.
     */
    public static final int resIdUpperA4 = 2131363031;
    /**
     * Suffix 5 starts at 2131363300, directly after resIdLowerZ5 at 2131363299.
     */
    public static final int resIdUpperA5 = 2131363300;
    /**
     * Suffix 6 starts at 2131363364, directly after resIdLowerZ6 at 2131363363; uppercase letters
     * stop at suffix 6, while lowercase A to O go on to suffix 7.
     */
    public static final int resIdUpperA6 = 2131363364;

    /**
     * At most suffixes each B field is its A counterpart plus one, for example resIdUpperB at
     * 2131361914 against resIdUpperA at 2131361913; suffix 3 is the exception, where B3 at
     * 2131362897 is two above A3.
     */
    public static final int resIdUpperB = 2131361914;
    public static final int resIdUpperB0 = 2131362123;
    public static final int resIdUpperB1 = 2131362350;
    public static final int resIdUpperB2 = 2131362514;
    public static final int resIdUpperB3 = 2131362897;
    public static final int resIdUpperB4 = 2131363032;
    public static final int resIdUpperB5 = 2131363301;
    public static final int resIdUpperB6 = 2131363365;

    /**
     * resIdUpperC at 2131361958 is 44 above resIdUpperB, yet every suffixed C field is exactly one
     * above the B field with the same suffix, so the step between letters differs per suffix and
     * no id here can be worked out from a neighbour by a fixed stride.
     */
    public static final int resIdUpperC = 2131361958;
    public static final int resIdUpperC0 = 2131362124;
    public static final int resIdUpperC1 = 2131362351;
    public static final int resIdUpperC2 = 2131362515;
    public static final int resIdUpperC3 = 2131362898;
    public static final int resIdUpperC4 = 2131363033;
    public static final int resIdUpperC5 = 2131363302;
    public static final int resIdUpperC6 = 2131363366;

    /**
     * resIdUpperD at 2131361962 is four above resIdUpperC, while its suffixed fields keep the
     * one-step pattern, for example D4 at 2131363034 after C4 at 2131363033.
     */
    public static final int resIdUpperD = 2131361962;
    public static final int resIdUpperD0 = 2131362125;
    public static final int resIdUpperD1 = 2131362352;
    public static final int resIdUpperD2 = 2131362516;
    public static final int resIdUpperD3 = 2131362899;
    public static final int resIdUpperD4 = 2131363034;
    public static final int resIdUpperD5 = 2131363303;
    public static final int resIdUpperD6 = 2131363367;

    /**
     * Steps widen at E: E0 at 2131362129 is four above D0, and E1 at 2131362364 is twelve above
     * D1, while E2 stays one above D2.
     */
    public static final int resIdUpperE = 2131361963;
    public static final int resIdUpperE0 = 2131362129;
    public static final int resIdUpperE1 = 2131362364;
    public static final int resIdUpperE2 = 2131362517;
    public static final int resIdUpperE3 = 2131362900;
    public static final int resIdUpperE4 = 2131363035;
    public static final int resIdUpperE5 = 2131363304;
    public static final int resIdUpperE6 = 2131363368;

    /**
     * F and F2 are each two above their E counterparts (2131361965 against 2131361963, 2131362519
     * against 2131362517); every other F field is one above its E field.
     */
    public static final int resIdUpperF = 2131361965;
    public static final int resIdUpperF0 = 2131362130;
    public static final int resIdUpperF1 = 2131362365;
    public static final int resIdUpperF2 = 2131362519;
    public static final int resIdUpperF3 = 2131362901;
    public static final int resIdUpperF4 = 2131363036;
    public static final int resIdUpperF5 = 2131363305;
    public static final int resIdUpperF6 = 2131363369;

    /**
     * G0 at 2131362156 lies 26 above F0, and G2 lies 16 above F2, so letters that sit next to each
     * other can be far apart within one suffix.
     */
    public static final int resIdUpperG = 2131361967;
    public static final int resIdUpperG0 = 2131362156;
    public static final int resIdUpperG1 = 2131362370;
    public static final int resIdUpperG2 = 2131362535;
    public static final int resIdUpperG3 = 2131362902;
    public static final int resIdUpperG4 = 2131363037;
    public static final int resIdUpperG5 = 2131363306;
    public static final int resIdUpperG6 = 2131363370;

    public static final int resIdUpperH = 2131361968;
    public static final int resIdUpperH0 = 2131362157;
    public static final int resIdUpperH1 = 2131362371;
    public static final int resIdUpperH2 = 2131362536;
    public static final int resIdUpperH3 = 2131362904;
    public static final int resIdUpperH4 = 2131363038;
    public static final int resIdUpperH5 = 2131363307;
    public static final int resIdUpperH6 = 2131363371;

    public static final int resIdUpperI = 2131361969;
    public static final int resIdUpperI0 = 2131362158;
    public static final int resIdUpperI1 = 2131362372;
    public static final int resIdUpperI2 = 2131362537;
    public static final int resIdUpperI3 = 2131362905;
    public static final int resIdUpperI4 = 2131363040;
    public static final int resIdUpperI5 = 2131363308;
    public static final int resIdUpperI6 = 2131363372;

    public static final int resIdUpperJ = 2131361970;
    public static final int resIdUpperJ0 = 2131362160;
    public static final int resIdUpperJ1 = 2131362373;
    public static final int resIdUpperJ2 = 2131362538;
    public static final int resIdUpperJ3 = 2131362906;
    public static final int resIdUpperJ4 = 2131363043;
    public static final int resIdUpperJ5 = 2131363309;
    public static final int resIdUpperJ6 = 2131363373;

    /**
     * K2 at 2131362808 is 270 above J2 at 2131362538, the widest step between neighbouring
     * uppercase letters at suffix 2; K4 is eight above J4.
     */
    public static final int resIdUpperK = 2131361971;
    public static final int resIdUpperK0 = 2131362161;
    public static final int resIdUpperK1 = 2131362374;
    public static final int resIdUpperK2 = 2131362808;
    public static final int resIdUpperK3 = 2131362907;
    public static final int resIdUpperK4 = 2131363051;
    public static final int resIdUpperK5 = 2131363310;
    public static final int resIdUpperK6 = 2131363374;

    public static final int resIdUpperL = 2131361972;
    public static final int resIdUpperL0 = 2131362162;
    public static final int resIdUpperL1 = 2131362375;
    public static final int resIdUpperL2 = 2131362810;
    public static final int resIdUpperL3 = 2131362908;
    public static final int resIdUpperL4 = 2131363053;
    public static final int resIdUpperL5 = 2131363311;
    public static final int resIdUpperL6 = 2131363375;

    /**
     * resIdUpperM at 2131362015 is 43 above resIdUpperL at 2131361972, and M2 is 35 above L2, yet
     * M0, M1 and M5 each sit one above their L fields.
     */
    public static final int resIdUpperM = 2131362015;
    public static final int resIdUpperM0 = 2131362163;
    public static final int resIdUpperM1 = 2131362376;
    public static final int resIdUpperM2 = 2131362845;
    public static final int resIdUpperM3 = 2131362909;
    public static final int resIdUpperM4 = 2131363078;
    public static final int resIdUpperM5 = 2131363312;
    public static final int resIdUpperM6 = 2131363376;

    public static final int resIdUpperN = 2131362016;
    public static final int resIdUpperN0 = 2131362169;
    public static final int resIdUpperN1 = 2131362377;
    public static final int resIdUpperN2 = 2131362849;
    public static final int resIdUpperN3 = 2131362911;
    public static final int resIdUpperN4 = 2131363079;
    public static final int resIdUpperN5 = 2131363313;
    public static final int resIdUpperN6 = 2131363377;

    public static final int resIdUpperO = 2131362017;
    public static final int resIdUpperO0 = 2131362170;
    public static final int resIdUpperO1 = 2131362378;
    public static final int resIdUpperO2 = 2131362851;
    public static final int resIdUpperO3 = 2131362920;
    public static final int resIdUpperO4 = 2131363088;
    public static final int resIdUpperO5 = 2131363314;
    public static final int resIdUpperO6 = 2131363378;

    public static final int resIdUpperP = 2131362018;
    public static final int resIdUpperP0 = 2131362171;
    public static final int resIdUpperP1 = 2131362379;
    public static final int resIdUpperP2 = 2131362852;
    public static final int resIdUpperP3 = 2131362921;
    public static final int resIdUpperP4 = 2131363091;
    public static final int resIdUpperP5 = 2131363315;
    public static final int resIdUpperP6 = 2131363379;

    public static final int resIdUpperQ = 2131362026;
    public static final int resIdUpperQ0 = 2131362172;
    public static final int resIdUpperQ1 = 2131362380;
    public static final int resIdUpperQ2 = 2131362853;
    public static final int resIdUpperQ3 = 2131362922;
    public static final int resIdUpperQ4 = 2131363093;
    public static final int resIdUpperQ5 = 2131363317;
    public static final int resIdUpperQ6 = 2131363380;

    /**
     * R1 at 2131362399 is 19 above Q1 at 2131362380; the other R fields stay within a few units of
     * Q.
     */
    public static final int resIdUpperR = 2131362027;
    public static final int resIdUpperR0 = 2131362173;
    public static final int resIdUpperR1 = 2131362399;
    public static final int resIdUpperR2 = 2131362855;
    public static final int resIdUpperR3 = 2131362923;
    public static final int resIdUpperR4 = 2131363098;
    public static final int resIdUpperR5 = 2131363319;
    public static final int resIdUpperR6 = 2131363381;

    public static final int resIdUpperS = 2131362028;
    public static final int resIdUpperS0 = 2131362174;
    public static final int resIdUpperS1 = 2131362401;
    public static final int resIdUpperS2 = 2131362856;
    public static final int resIdUpperS3 = 2131362924;
    public static final int resIdUpperS4 = 2131363099;
    public static final int resIdUpperS5 = 2131363322;
    public static final int resIdUpperS6 = 2131363382;

    public static final int resIdUpperT = 2131362029;
    public static final int resIdUpperT0 = 2131362175;
    public static final int resIdUpperT1 = 2131362402;
    public static final int resIdUpperT2 = 2131362857;
    public static final int resIdUpperT3 = 2131362925;
    public static final int resIdUpperT4 = 2131363100;
    public static final int resIdUpperT5 = 2131363324;
    public static final int resIdUpperT6 = 2131363383;

    public static final int resIdUpperU = 2131362030;
    public static final int resIdUpperU0 = 2131362176;
    public static final int resIdUpperU1 = 2131362403;
    public static final int resIdUpperU2 = 2131362858;
    public static final int resIdUpperU3 = 2131362928;
    public static final int resIdUpperU4 = 2131363102;
    public static final int resIdUpperU5 = 2131363325;
    public static final int resIdUpperU6 = 2131363384;

    /**
     * V4 at 2131363145 is 43 above U4 at 2131363102, while V5 and V6 are one above U5 and U6.
     */
    public static final int resIdUpperV = 2131362032;
    public static final int resIdUpperV0 = 2131362177;
    public static final int resIdUpperV1 = 2131362404;
    public static final int resIdUpperV2 = 2131362859;
    public static final int resIdUpperV3 = 2131362929;
    public static final int resIdUpperV4 = 2131363145;
    public static final int resIdUpperV5 = 2131363326;
    public static final int resIdUpperV6 = 2131363385;

    public static final int resIdUpperW = 2131362033;
    public static final int resIdUpperW0 = 2131362178;
    public static final int resIdUpperW1 = 2131362405;
    public static final int resIdUpperW2 = 2131362860;
    public static final int resIdUpperW3 = 2131362933;
    public static final int resIdUpperW4 = 2131363147;
    public static final int resIdUpperW5 = 2131363327;
    public static final int resIdUpperW6 = 2131363386;

    public static final int resIdUpperX = 2131362034;
    public static final int resIdUpperX0 = 2131362179;
    public static final int resIdUpperX1 = 2131362406;
    public static final int resIdUpperX2 = 2131362861;
    public static final int resIdUpperX3 = 2131362934;
    public static final int resIdUpperX4 = 2131363149;
    public static final int resIdUpperX5 = 2131363328;
    public static final int resIdUpperX6 = 2131363388;

    public static final int resIdUpperY = 2131362037;
    public static final int resIdUpperY0 = 2131362191;
    public static final int resIdUpperY1 = 2131362407;
    public static final int resIdUpperY2 = 2131362863;
    public static final int resIdUpperY3 = 2131362935;
    public static final int resIdUpperY4 = 2131363159;
    public static final int resIdUpperY5 = 2131363329;
    public static final int resIdUpperY6 = 2131363390;

    /**
     * resIdUpperZ at 2131362039 ends the bare uppercase run; the next value in rising order is
     * resIdLowerA0 at 2131362040.
     */
    public static final int resIdUpperZ = 2131362039;
    public static final int resIdUpperZ0 = 2131362192;
    public static final int resIdUpperZ1 = 2131362408;
    public static final int resIdUpperZ2 = 2131362865;
    public static final int resIdUpperZ3 = 2131362936;
    public static final int resIdUpperZ4 = 2131363164;
    public static final int resIdUpperZ5 = 2131363330;
    /**
     * resIdUpperZ6 at 2131363391 is the highest uppercase value; the next value in rising order is
     * resIdLowerA7 at 2131363392.
     */
    public static final int resIdUpperZ6 = 2131363391;

    /**
     * Resource ids
     * Lower Case Resource Ids
     */
    public static final int resIdLowerA = 2131361806;
    /**
     * Lowercase letters A to O carry a bare field plus suffixes 0 to 7, nine fields each, while P
     * to Z stop at suffix 6. resIdLowerA0 at 2131362040 is one above resIdUpperZ.
     */
    public static final int resIdLowerA0 = 2131362040;
    /**
     * resIdLowerA1 at 2131362193 is one above resIdUpperZ0 at 2131362192, opening the lowercase
     * suffix-1 run.
     */
    public static final int resIdLowerA1 = 2131362193;
    /**
     * resIdLowerA2 at 2131362409 is one above resIdUpperZ1 at 2131362408.
     */
    public static final int resIdLowerA2 = 2131362409;
    /**
     * resIdLowerA3 at 2131362866 is one above resIdUpperZ2 at 2131362865.
     */
    public static final int resIdLowerA3 = 2131362866;
    /**
     * resIdLowerA4 at 2131362937 is one above resIdUpperZ3 at 2131362936.
     */
    public static final int resIdLowerA4 = 2131362937;
    /**
     * resIdLowerA5 at 2131363210 is 46 above resIdUpperZ4 at 2131363164, a wider gap than at the
     * other suffixes.
     */
    public static final int resIdLowerA5 = 2131363210;
    /**
     * resIdLowerA6 at 2131363331 is one above resIdUpperZ5 at 2131363330.
     */
    public static final int resIdLowerA6 = 2131363331;
    /**
     * Only lowercase fields take suffix 7. resIdLowerA7 follows resIdUpperZ6, and this run ends at
     * resIdLowerO7, 2131363419, the highest value in the class.
     */
    public static final int resIdLowerA7 = 2131363392;

    /**
     * The bare lowercase fields from resIdLowerA through resIdLowerX run consecutively from
     * 2131361806 to 2131361829, each its predecessor plus one, so an inserted bare field with a
     * value in that range would collide with an existing one.
     */
    public static final int resIdLowerB = 2131361807;
    public static final int resIdLowerB0 = 2131362043;
    public static final int resIdLowerB1 = 2131362194;
    public static final int resIdLowerB2 = 2131362414;
    public static final int resIdLowerB3 = 2131362867;
    public static final int resIdLowerB4 = 2131362945;
    public static final int resIdLowerB5 = 2131363248;
    public static final int resIdLowerB6 = 2131363332;
    public static final int resIdLowerB7 = 2131363397;

    public static final int resIdLowerC = 2131361808;
    public static final int resIdLowerC0 = 2131362044;
    public static final int resIdLowerC1 = 2131362195;
    public static final int resIdLowerC2 = 2131362415;
    public static final int resIdLowerC3 = 2131362869;
    public static final int resIdLowerC4 = 2131362946;
    public static final int resIdLowerC5 = 2131363249;
    public static final int resIdLowerC6 = 2131363333;
    public static final int resIdLowerC7 = 2131363398;

    /**
     * D1 at 2131362220 is 25 above C1 at 2131362195, while D0 and D2 to D7 stay close to their C
     * counterparts.
     */
    public static final int resIdLowerD = 2131361809;
    public static final int resIdLowerD0 = 2131362045;
    public static final int resIdLowerD1 = 2131362220;
    public static final int resIdLowerD2 = 2131362420;
    public static final int resIdLowerD3 = 2131362870;
    public static final int resIdLowerD4 = 2131362957;
    public static final int resIdLowerD5 = 2131363252;
    public static final int resIdLowerD6 = 2131363334;
    public static final int resIdLowerD7 = 2131363399;

    public static final int resIdLowerE = 2131361810;
    public static final int resIdLowerE0 = 2131362046;
    public static final int resIdLowerE1 = 2131362234;
    public static final int resIdLowerE2 = 2131362431;
    public static final int resIdLowerE3 = 2131362871;
    public static final int resIdLowerE4 = 2131362958;
    public static final int resIdLowerE5 = 2131363277;
    public static final int resIdLowerE6 = 2131363335;
    public static final int resIdLowerE7 = 2131363400;

    public static final int resIdLowerF = 2131361811;
    public static final int resIdLowerF0 = 2131362047;
    public static final int resIdLowerF1 = 2131362235;
    public static final int resIdLowerF2 = 2131362432;
    public static final int resIdLowerF3 = 2131362872;
    public static final int resIdLowerF4 = 2131362959;
    public static final int resIdLowerF5 = 2131363278;
    public static final int resIdLowerF6 = 2131363336;
    public static final int resIdLowerF7 = 2131363401;

    public static final int resIdLowerG = 2131361812;
    public static final int resIdLowerG0 = 2131362053;
    public static final int resIdLowerG1 = 2131362236;
    public static final int resIdLowerG2 = 2131362433;
    public static final int resIdLowerG3 = 2131362873;
    public static final int resIdLowerG4 = 2131362960;
    public static final int resIdLowerG5 = 2131363279;
    public static final int resIdLowerG6 = 2131363337;
    public static final int resIdLowerG7 = 2131363402;

    /**
     * H0 at 2131362081 is 28 above G0 at 2131362053, while the other H fields are one above their
     * G fields.
     */
    public static final int resIdLowerH = 2131361813;
    public static final int resIdLowerH0 = 2131362081;
    public static final int resIdLowerH1 = 2131362237;
    public static final int resIdLowerH2 = 2131362434;
    public static final int resIdLowerH3 = 2131362874;
    public static final int resIdLowerH4 = 2131362961;
    public static final int resIdLowerH5 = 2131363280;
    public static final int resIdLowerH6 = 2131363338;
    public static final int resIdLowerH7 = 2131363403;

    public static final int resIdLowerI = 2131361814;
    public static final int resIdLowerI0 = 2131362082;
    public static final int resIdLowerI1 = 2131362238;
    public static final int resIdLowerI2 = 2131362435;
    public static final int resIdLowerI3 = 2131362875;
    public static final int resIdLowerI4 = 2131362962;
    public static final int resIdLowerI5 = 2131363281;
    public static final int resIdLowerI6 = 2131363339;
    public static final int resIdLowerI7 = 2131363404;

    public static final int resIdLowerJ = 2131361815;
    public static final int resIdLowerJ0 = 2131362083;
    public static final int resIdLowerJ1 = 2131362239;
    public static final int resIdLowerJ2 = 2131362436;
    public static final int resIdLowerJ3 = 2131362876;
    public static final int resIdLowerJ4 = 2131362963;
    public static final int resIdLowerJ5 = 2131363282;
    public static final int resIdLowerJ6 = 2131363340;
    public static final int resIdLowerJ7 = 2131363405;

    public static final int resIdLowerK = 2131361816;
    public static final int resIdLowerK0 = 2131362084;
    public static final int resIdLowerK1 = 2131362240;
    public static final int resIdLowerK2 = 2131362437;
    public static final int resIdLowerK3 = 2131362878;
    public static final int resIdLowerK4 = 2131362964;
    public static final int resIdLowerK5 = 2131363283;
    public static final int resIdLowerK6 = 2131363341;
    public static final int resIdLowerK7 = 2131363406;

    /**
     * L4 at 2131363001 is 37 above K4 at 2131362964.
     */
    public static final int resIdLowerL = 2131361817;
    public static final int resIdLowerL0 = 2131362087;
    public static final int resIdLowerL1 = 2131362241;
    public static final int resIdLowerL2 = 2131362438;
    public static final int resIdLowerL3 = 2131362879;
    public static final int resIdLowerL4 = 2131363001;
    public static final int resIdLowerL5 = 2131363284;
    public static final int resIdLowerL6 = 2131363342;
    public static final int resIdLowerL7 = 2131363407;

    public static final int resIdLowerM = 2131361818;
    public static final int resIdLowerM0 = 2131362088;
    public static final int resIdLowerM1 = 2131362242;
    public static final int resIdLowerM2 = 2131362439;
    public static final int resIdLowerM3 = 2131362880;
    public static final int resIdLowerM4 = 2131363002;
    public static final int resIdLowerM5 = 2131363285;
    public static final int resIdLowerM6 = 2131363343;
    public static final int resIdLowerM7 = 2131363409;

    public static final int resIdLowerN = 2131361819;
    public static final int resIdLowerN0 = 2131362090;
    public static final int resIdLowerN1 = 2131362243;
    public static final int resIdLowerN2 = 2131362440;
    public static final int resIdLowerN3 = 2131362881;
    public static final int resIdLowerN4 = 2131363003;
    public static final int resIdLowerN5 = 2131363286;
    public static final int resIdLowerN6 = 2131363344;
    /**
     * N7 at 2131363418 is nine above M7 at 2131363409.
     */
    public static final int resIdLowerN7 = 2131363418;

    /**
     * O2 at 2131362473 is 33 above N2 at 2131362440. O7 at 2131363419 is the last suffix-7 field
     * and the top value of the class.
     */
    public static final int resIdLowerO = 2131361820;
    public static final int resIdLowerO0 = 2131362092;
    public static final int resIdLowerO1 = 2131362244;
    public static final int resIdLowerO2 = 2131362473;
    public static final int resIdLowerO3 = 2131362882;
    public static final int resIdLowerO4 = 2131363015;
    public static final int resIdLowerO5 = 2131363287;
    public static final int resIdLowerO6 = 2131363345;
    public static final int resIdLowerO7 = 2131363419;

    /**
     * resIdLowerP is the first lowercase letter with no suffix-7 field; from here through Z each
     * letter has eight fields.
     */
    public static final int resIdLowerP = 2131361821;
    public static final int resIdLowerP0 = 2131362093;
    public static final int resIdLowerP1 = 2131362245;
    public static final int resIdLowerP2 = 2131362474;
    public static final int resIdLowerP3 = 2131362883;
    public static final int resIdLowerP4 = 2131363017;
    public static final int resIdLowerP5 = 2131363288;
    /**
     * P6 at 2131363346 sits between resIdLowerO6 at 2131363345 and resIdLowerQ6 at 2131363347.
     */
    public static final int resIdLowerP6 = 2131363346;

    public static final int resIdLowerQ = 2131361822;
    public static final int resIdLowerQ0 = 2131362094;
    public static final int resIdLowerQ1 = 2131362246;
    public static final int resIdLowerQ2 = 2131362475;
    public static final int resIdLowerQ3 = 2131362884;
    public static final int resIdLowerQ4 = 2131363018;
    public static final int resIdLowerQ5 = 2131363289;
    public static final int resIdLowerQ6 = 2131363347;

    public static final int resIdLowerR = 2131361823;
    public static final int resIdLowerR0 = 2131362095;
    public static final int resIdLowerR1 = 2131362247;
    public static final int resIdLowerR2 = 2131362476;
    public static final int resIdLowerR3 = 2131362885;
    public static final int resIdLowerR4 = 2131363019;
    public static final int resIdLowerR5 = 2131363290;
    public static final int resIdLowerR6 = 2131363348;

    /**
     * S2 at 2131362496 is 20 above R2 at 2131362476.
     */
    public static final int resIdLowerS = 2131361824;
    public static final int resIdLowerS0 = 2131362096;
    public static final int resIdLowerS1 = 2131362248;
    public static final int resIdLowerS2 = 2131362496;
    public static final int resIdLowerS3 = 2131362886;
    public static final int resIdLowerS4 = 2131363020;
    public static final int resIdLowerS5 = 2131363291;
    public static final int resIdLowerS6 = 2131363349;

    public static final int resIdLowerT = 2131361825;
    public static final int resIdLowerT0 = 2131362098;
    public static final int resIdLowerT1 = 2131362249;
    public static final int resIdLowerT2 = 2131362499;
    public static final int resIdLowerT3 = 2131362887;
    public static final int resIdLowerT4 = 2131363021;
    public static final int resIdLowerT5 = 2131363292;
    public static final int resIdLowerT6 = 2131363350;

    public static final int resIdLowerU = 2131361826;
    public static final int resIdLowerU0 = 2131362110;
    public static final int resIdLowerU1 = 2131362253;
    public static final int resIdLowerU2 = 2131362500;
    public static final int resIdLowerU3 = 2131362888;
    public static final int resIdLowerU4 = 2131363022;
    public static final int resIdLowerU5 = 2131363294;
    public static final int resIdLowerU6 = 2131363351;

    public static final int resIdLowerV = 2131361827;
    public static final int resIdLowerV0 = 2131362111;
    public static final int resIdLowerV1 = 2131362254;
    public static final int resIdLowerV2 = 2131362501;
    public static final int resIdLowerV3 = 2131362889;
    public static final int resIdLowerV4 = 2131363024;
    public static final int resIdLowerV5 = 2131363295;
    public static final int resIdLowerV6 = 2131363353;

    public static final int resIdLowerW = 2131361828;
    public static final int resIdLowerW0 = 2131362112;
    public static final int resIdLowerW1 = 2131362264;
    public static final int resIdLowerW2 = 2131362502;
    public static final int resIdLowerW3 = 2131362890;
    public static final int resIdLowerW4 = 2131363026;
    public static final int resIdLowerW5 = 2131363296;
    public static final int resIdLowerW6 = 2131363354;

    /**
     * X6 at 2131363361 is seven above W6 at 2131363354, while X5 is only one above W5.
     */
    public static final int resIdLowerX = 2131361829;
    public static final int resIdLowerX0 = 2131362113;
    public static final int resIdLowerX1 = 2131362265;
    public static final int resIdLowerX2 = 2131362510;
    public static final int resIdLowerX3 = 2131362892;
    public static final int resIdLowerX4 = 2131363028;
    public static final int resIdLowerX5 = 2131363297;
    public static final int resIdLowerX6 = 2131363361;

    /**
     * resIdLowerY at 2131361911 is 82 above resIdLowerX at 2131361829, which ends the consecutive
     * run of bare lowercase values.
     */
    public static final int resIdLowerY = 2131361911;
    public static final int resIdLowerY0 = 2131362114;
    public static final int resIdLowerY1 = 2131362266;
    public static final int resIdLowerY2 = 2131362511;
    public static final int resIdLowerY3 = 2131362893;
    public static final int resIdLowerY4 = 2131363029;
    public static final int resIdLowerY5 = 2131363298;
    public static final int resIdLowerY6 = 2131363362;

    /**
     * resIdLowerZ at 2131361912 is the last bare lowercase value; resIdUpperA at 2131361913
     * follows it in rising order.
     */
    public static final int resIdLowerZ = 2131361912;
    public static final int resIdLowerZ0 = 2131362121;
    public static final int resIdLowerZ1 = 2131362267;
    public static final int resIdLowerZ2 = 2131362512;
    public static final int resIdLowerZ3 = 2131362894;
    public static final int resIdLowerZ4 = 2131363030;
    public static final int resIdLowerZ5 = 2131363299;
    /**
     * resIdLowerZ6 at 2131363363 closes the lowercase suffix-6 run, one below resIdUpperA6 at
     * 2131363364.
     */
    public static final int resIdLowerZ6 = 2131363363;

}
