/*
 * Holds a fixed set of numbers as public static fields, 168 int values and 42 int arrays, with no
 * methods and no logic beyond the static block that fills them. The block assigns every array
 * first and then every int, and the JVM runs it once, when the class is first initialized. Other
 * classes read the fields directly by name, since there is no lookup method. After initialization
 * nothing here changes state, unless some code writes into one of the shared arrays.
 */
package app.ids;

/**
 * Declared abstract although it has no abstract methods, so it cannot be created with new.
 * Everything in it is static, so a subclass would only reach the same shared fields rather than
 * get copies of its own.
 */
public abstract class ResourceIdTable
{
    /**
     * These int fields are final but are assigned in the static block rather than in their
     * declarations, so Java does not treat them as compile-time constants. Other classes read the
     * current value at run time instead of inlining it, and none of these fields can be used as a
     * case label in a switch. A value changed in the block therefore reaches callers when only
     * this class is recompiled.
     */
    public static final int constantIndex01;
    public static final int constantIndex02;
    public static final int constantIndex03;
    public static final int constantIndex04;
    public static final int constantIndex05;
    public static final int constantIndex06;
    public static final int constantIndex07;
    public static final int constantIndex08;
    public static final int constantIndex09;
    public static final int constantIndex10;
    public static final int constantIndex11;
    public static final int constantIndex12;
    public static final int constantIndex13;
    public static final int constantIndex14;
    public static final int constantIndex15;
    public static final int constantIndex16;
    public static final int constantIndex17;
    public static final int constantIndex18;
    public static final int constantIndex19;
    public static final int constantIndex20;
    public static final int constantIndex21;
    public static final int constantIndex22;
    public static final int constantIndex23;
    public static final int constantIndex24;
    public static final int constantIndex25;
    public static final int constantIndex26;
    public static final int constantIndex27;
    public static final int constantIndex28;
    public static final int constantIndex29;
    public static final int constantIndex30;
    public static final int constantIndex31;
    public static final int constantIndex32;
    public static final int constantIndex33;
    public static final int constantIndex34;
    public static final int constantIndex35;
    public static final int constantIndex36;
    public static final int constantIndex37;
    public static final int constantIndex38;
    public static final int constantIndex39;
    public static final int constantIndex40;
    public static final int constantIndex41;
    public static final int constantIndex42;
    public static final int constantIndex43;
    public static final int constantIndex44;
    public static final int constantIndex45;
    public static final int constantIndex46;
    public static final int constantIndex47;
    public static final int constantIndex48;
    public static final int constantIndex49;
    public static final int constantIndex50;
    public static final int constantIndex51;
    public static final int constantIndex52;
    public static final int constantIndex53;
    public static final int constantIndex54;
    /**
     * Values are not unique across these fields: 0 is assigned to many of them, and 17 to both
     * constantIndex119 and constantIndex122. A number read from one field therefore cannot tell
     * you which field it came from.
     */
    public static final int constantIndex55;
    public static final int constantIndex56;
    public static final int constantIndex57;
    public static final int constantIndex58;
    public static final int constantIndex59;
    public static final int constantIndex60;
    public static final int constantIndex61;
    public static final int constantIndex62;
    public static final int constantIndex63;
    public static final int constantIndex64;
    public static final int constantIndex65;
    public static final int constantIndex66;
    public static final int constantIndex67;
    public static final int constantIndex68;
    public static final int constantIndex69;
    public static final int constantIndex70;
    public static final int constantIndex71;
    public static final int constantIndex72;
    public static final int constantIndex73;
    public static final int constantIndex74;
    public static final int constantIndex75;
    public static final int constantIndex76;
    public static final int constantIndex77;
    public static final int constantIndex78;
    public static final int constantIndex79;
    public static final int constantIndex80;
    public static final int constantIndex81;
    public static final int constantIndex82;
    public static final int constantIndex83;
    public static final int constantIndex84;
    public static final int constantIndex85;
    public static final int constantIndex86;
    public static final int constantIndex87;
    public static final int constantIndex88;
    public static final int constantIndex89;
    public static final int constantIndex90;
    public static final int constantIndex91;
    public static final int constantIndex92;
    public static final int constantIndex93;
    public static final int constantIndex94;
    public static final int constantIndex95;
    public static final int constantIndex96;
    public static final int constantIndex97;
    public static final int constantIndex98;
    public static final int constantIndex99;
    public static final int constantIndex100;
    public static final int constantIndex101;
    public static final int constantIndex102;
    public static final int constantIndex103;
    public static final int constantIndex104;
    public static final int constantIndex105;
    public static final int constantIndex106;
    public static final int constantIndex107;
    public static final int constantIndex108;
    public static final int constantIndex109;
    public static final int constantIndex110;
    public static final int constantIndex111;
    public static final int constantIndex112;
    public static final int constantIndex113;
    public static final int constantIndex114;
    public static final int constantIndex115;
    public static final int constantIndex116;
    public static final int constantIndex117;
    public static final int constantIndex118;
    public static final int constantIndex119;
    public static final int constantIndex120;
    public static final int constantIndex121;
    public static final int constantIndex122;
    public static final int constantIndex123;
    public static final int constantIndex124;
    public static final int constantIndex125;
    public static final int constantIndex126;
    public static final int constantIndex127;
    public static final int constantIndex128;
    public static final int constantIndex129;
    public static final int constantIndex130;
    public static final int constantIndex131;
    public static final int constantIndex132;
    public static final int constantIndex133;
    public static final int constantIndex134;
    public static final int constantIndex135;
    public static final int constantIndex136;
    public static final int constantIndex137;
    public static final int constantIndex138;
    public static final int constantIndex139;
    public static final int constantIndex140;
    public static final int constantIndex141;
    public static final int constantIndex142;
    public static final int constantIndex143;
    public static final int constantIndex144;
    public static final int constantIndex145;
    public static final int constantIndex146;
    public static final int constantIndex147;
    public static final int constantIndex148;
    public static final int constantIndex149;
    public static final int constantIndex150;
    public static final int constantIndex151;
    public static final int constantIndex152;
    public static final int constantIndex153;
    public static final int constantIndex154;
    public static final int constantIndex155;
    public static final int constantIndex156;
    public static final int constantIndex157;
    public static final int constantIndex158;
    public static final int constantIndex159;
    public static final int constantIndex160;
    public static final int constantIndex161;
    public static final int constantIndex162;
    public static final int constantIndex163;
    public static final int constantIndex164;
    public static final int constantIndex165;
    public static final int constantIndex166;
    public static final int constantIndex167;
    public static final int constantIndex168;
    /**
     * The array fields are final only as references, so they cannot be pointed at another array.
     * Their elements can still be overwritten by any code. Since one array object sits behind each
     * field, every reader of that field sees such a write.
     */
    public static final int[] idTable01;
    public static final int[] idTable02;
    public static final int[] idTable03;
    public static final int[] idTable04;
    public static final int[] idTable05;
    public static final int[] idTable06;
    public static final int[] idTable07;
    public static final int[] idTable08;
    public static final int[] idTable09;
    public static final int[] idTable10;
    public static final int[] idTable11;
    public static final int[] idTable12;
    public static final int[] idTable13;
    public static final int[] idTable14;
    public static final int[] idTable15;
    public static final int[] idTable16;
    public static final int[] idTable17;
    public static final int[] idTable18;
    public static final int[] idTable19;
    public static final int[] idTable20;
    public static final int[] idTable21;
    public static final int[] idTable22;
    public static final int[] idTable23;
    public static final int[] idTable24;
    public static final int[] idTable25;
    public static final int[] idTable26;
    public static final int[] idTable27;
    public static final int[] idTable28;
    public static final int[] idTable29;
    public static final int[] idTable30;
    public static final int[] idTable31;
    public static final int[] idTable32;
    public static final int[] idTable33;
    public static final int[] idTable34;
    public static final int[] idTable35;
    public static final int[] idTable36;
    public static final int[] idTable37;
    public static final int[] idTable38;
    public static final int[] idTable39;
    public static final int[] idTable40;
    public static final int[] idTable41;
    /**
     * idTable42 is the last array field, and the static block creates the arrays in this same
     * declaration order, idTable01 through idTable42.
     */
    public static final int[] idTable42;
    
    static {
        // Every array in this block lists its values in strictly ascending order with no repeats.
        // Values between 16842752 and 16844165 always come before values from 2130968576 upward.
        // idTable01 holds only the larger kind, 29 values from 2130968628 to 2130968925, so its
        // valid indexes are 0 to 28. Keep the order when editing, because anything that reads by
        // position gets a different value once entries shift.
        idTable01 = new int[] { 2130968628, 2130968629, 2130968630, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968696, 2130968701, 2130968702, 2130968721, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968754, 2130968757, 2130968784, 2130968836, 2130968848, 2130968851, 2130968852, 2130968885, 2130968888, 2130968916, 2130968925 };
        // idTable02 holds one value, so only index 0 is valid, and reading index 1 throws
        // ArrayIndexOutOfBoundsException. The same 16842931 also opens idTable25, but that is a
        // separate array object.
        idTable02 = new int[] { 16842931 };
        idTable03 = new int[] { 16843071 };
        // idTable04 is created with length 0. A loop over it runs zero times, and any indexed
        // read, even at 0, throws ArrayIndexOutOfBoundsException.
        idTable04 = new int[0];
        // idTable05 overlaps heavily with idTable01. Five of its six values (2130968628,
        // 2130968629, 2130968743, 2130968888, 2130968925) also appear there, and only 2130968660
        // is its own. The two arrays are still independent objects.
        idTable05 = new int[] { 2130968628, 2130968629, 2130968660, 2130968743, 2130968888, 2130968925 };
        idTable06 = new int[] { 2130968722, 2130968755 };
        idTable07 = new int[] { 16842994, 2130968642, 2130968643, 2130968773, 2130968774, 2130968833, 2130968872, 2130968873 };
        idTable08 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        idTable09 = new int[] { 16842960, 16843161 };
        idTable10 = new int[] { 16843161, 16843849, 16843850, 16843851 };
        idTable11 = new int[] { 16843033, 2130968879, 2130968914, 2130968915 };
        idTable12 = new int[] { 16843074, 2130968911, 2130968912, 2130968913 };
        idTable13 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
        idTable14 = new int[] { 16842804, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968706, 2130968707, 2130968708, 2130968709, 2130968711, 2130968712, 2130968713, 2130968714, 2130968728, 2130968730, 2130968739, 2130968759, 2130968768, 2130968894, 2130968905 };
        // idTable15 is by far the longest array here, with more than 100 entries. Most of them
        // come in unbroken runs that climb by one, such as 2130968576 through 2130968588, so
        // deleting one entry in the middle moves every later entry down by one index.
        idTable15 = new int[] { 16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968609, 2130968613, 2130968614, 2130968615, 2130968616, 2130968622, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968645, 2130968646, 2130968656, 2130968657, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968674, 2130968694, 2130968698, 2130968699, 2130968700, 2130968703, 2130968705, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968745, 2130968753, 2130968769, 2130968770, 2130968771, 2130968772, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968844, 2130968845, 2130968846, 2130968847, 2130968849, 2130968856, 2130968857, 2130968858, 2130968859, 2130968864, 2130968865, 2130968866, 2130968867, 2130968876, 2130968877, 2130968892, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968926, 2130968927, 2130968928, 2130968929, 2130968935, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946 };
        idTable16 = new int[] { 2130968617 };
        idTable17 = new int[] { 16843173, 16843551, 2130968618 };
        idTable18 = new int[] { 16843015, 2130968640, 2130968647, 2130968648 };
        idTable19 = new int[] { 2130968620, 2130968621, 2130968633, 2130968663, 2130968710, 2130968741, 2130968875, 2130968907 };
        idTable20 = new int[] { 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737 };
        idTable21 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968729, 2130968738, 2130968739, 2130968740, 2130968934 };
        idTable22 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        idTable23 = new int[] { 16843173, 16844052 };
        idTable24 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968702, 2130968704, 2130968816, 2130968870 };
        idTable25 = new int[] { 16842931, 16842996, 16842997, 16843137 };
        idTable26 = new int[] { 16843436, 16843437 };
        idTable27 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
        // idTable28 has 23 entries: 13 from the lower range and 10 from the upper. It also holds
        // five of the six values in idTable27, but not 16843232, so it cannot stand in for
        // idTable27.
        idTable28 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968608, 2130968619, 2130968682, 2130968748, 2130968749, 2130968838, 2130968869, 2130968930 };
        idTable29 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130968850, 2130968883 };
        idTable30 = new int[] { 16843126, 16843465, 2130968839 };
        idTable31 = new int[] { 2130968881 };
        idTable32 = new int[] { 2130968840, 2130968843 };
        idTable33 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130968659, 2130968681, 2130968697, 2130968742, 2130968750, 2130968760, 2130968853, 2130968854, 2130968862, 2130968863, 2130968884, 2130968889, 2130968936 };
        idTable34 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130968848 };
        // idTable35 is filled with exactly the same six values as idTable08, but from a separate
        // array creation. So idTable08 == idTable35 is false while Arrays.equals(idTable08,
        // idTable35) is true, and writing into one leaves the other unchanged.
        idTable35 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        // idTable36 holds the single value 16843161. That value is also the last entry of
        // idTable09 and the first of idTable10, and each of those three arrays is its own object.
        idTable36 = new int[] { 16843161 };
        idTable37 = new int[] { 16843044, 16843045, 16843074, 2130968871, 2130968878, 2130968890, 2130968891, 2130968893, 2130968908, 2130968909, 2130968910, 2130968931, 2130968932, 2130968933 };
        idTable38 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968730, 2130968739, 2130968894, 2130968905 };
        // idTable39 has exactly 30 entries, indexes 0 to 29. Its two lower-range values come
        // first, followed by 28 upper-range values, ending in the run 2130968916 to 2130968924.
        idTable39 = new int[] { 16842927, 16843072, 2130968641, 2130968661, 2130968662, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968784, 2130968785, 2130968786, 2130968817, 2130968834, 2130968835, 2130968848, 2130968885, 2130968886, 2130968887, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924 };
        idTable40 = new int[] { 16842752, 16842970, 2130968841, 2130968842, 2130968906 };
        idTable41 = new int[] { 16842964, 2130968631, 2130968632 };
        // Once this line runs, every array field is non-null. The int fields below are still
        // unassigned inside the block, but Java rejects any read of a blank final field by simple
        // name before it is assigned, so the block cannot see them early.
        idTable42 = new int[] { 16842960, 16842994, 16842995 };
        // The int fields are assigned in declaration order, constantIndex01 to constantIndex168,
        // each exactly once, as Java requires for a blank static final field. Dropping one of
        // these lines, or assigning a field a second time, makes the class fail to compile.
        constantIndex01 = 4;
        constantIndex02 = 0;
        constantIndex03 = 0;
        // Several counting runs interleave in this list. constantIndex04, 08, 10 and 12 take 11,
        // 12, 13 and 14, and that run keeps climbing by one to 29 at constantIndex62. Every field
        // between its members holds a value smaller than the run's current one: for example,
        // constantIndex05 is 5 and constantIndex09 is 2.
        constantIndex04 = 11;
        constantIndex05 = 5;
        constantIndex06 = 1;
        constantIndex07 = 2;
        constantIndex08 = 12;
        constantIndex09 = 2;
        constantIndex10 = 13;
        constantIndex11 = 3;
        constantIndex12 = 14;
        constantIndex13 = 4;
        constantIndex14 = 0;
        constantIndex15 = 15;
        constantIndex16 = 5;
        constantIndex17 = 1;
        constantIndex18 = 16;
        constantIndex19 = 6;
        constantIndex20 = 17;
        constantIndex21 = 7;
        constantIndex22 = 0;
        constantIndex23 = 18;
        constantIndex24 = 1;
        constantIndex25 = 8;
        constantIndex26 = 1;
        constantIndex27 = 19;
        constantIndex28 = 2;
        constantIndex29 = 2;
        constantIndex30 = 20;
        constantIndex31 = 3;
        constantIndex32 = 0;
        constantIndex33 = 3;
        constantIndex34 = 21;
        constantIndex35 = 3;
        constantIndex36 = 4;
        constantIndex37 = 22;
        constantIndex38 = 5;
        constantIndex39 = 23;
        constantIndex40 = 0;
        constantIndex41 = 0;
        constantIndex42 = 6;
        constantIndex43 = 24;
        constantIndex44 = 1;
        constantIndex45 = 1;
        constantIndex46 = 7;
        constantIndex47 = 25;
        constantIndex48 = 2;
        constantIndex49 = 8;
        constantIndex50 = 26;
        constantIndex51 = 3;
        constantIndex52 = 0;
        constantIndex53 = 9;
        constantIndex54 = 27;
        constantIndex55 = 4;
        constantIndex56 = 1;
        constantIndex57 = 10;
        constantIndex58 = 28;
        constantIndex59 = 5;
        constantIndex60 = 2;
        constantIndex61 = 11;
        // 29 is the largest value assigned to any int field here, and 0 is the smallest. As a
        // position, such a value fits inside idTable39 (30 entries) or idTable01 up to 28, but
        // would run past a short array such as idTable02.
        constantIndex62 = 29;
        constantIndex63 = 6;
        constantIndex64 = 3;
        constantIndex65 = 12;
        constantIndex66 = 4;
        constantIndex67 = 13;
        constantIndex68 = 1;
        constantIndex69 = 5;
        constantIndex70 = 14;
        constantIndex71 = 0;
        constantIndex72 = 2;
        constantIndex73 = 15;
        constantIndex74 = 1;
        constantIndex75 = 3;
        constantIndex76 = 0;
        constantIndex77 = 16;
        constantIndex78 = 2;
        constantIndex79 = 4;
        constantIndex80 = 1;
        constantIndex81 = 5;
        constantIndex82 = 2;
        constantIndex83 = 0;
        constantIndex84 = 6;
        constantIndex85 = 3;
        constantIndex86 = 1;
        constantIndex87 = 0;
        constantIndex88 = 7;
        constantIndex89 = 4;
        constantIndex90 = 2;
        constantIndex91 = 1;
        constantIndex92 = 8;
        constantIndex93 = 5;
        constantIndex94 = 2;
        constantIndex95 = 9;
        constantIndex96 = 6;
        constantIndex97 = 0;
        constantIndex98 = 3;
        constantIndex99 = 10;
        constantIndex100 = 7;
        constantIndex101 = 1;
        constantIndex102 = 7;
        constantIndex103 = 11;
        constantIndex104 = 8;
        constantIndex105 = 2;
        constantIndex106 = 9;
        constantIndex107 = 12;
        constantIndex108 = 9;
        constantIndex109 = 3;
        constantIndex110 = 10;
        constantIndex111 = 13;
        constantIndex112 = 10;
        constantIndex113 = 4;
        constantIndex114 = 13;
        constantIndex115 = 14;
        constantIndex116 = 11;
        constantIndex117 = 5;
        constantIndex118 = 15;
        constantIndex119 = 17;
        constantIndex120 = 12;
        constantIndex121 = 10;
        constantIndex122 = 17;
        constantIndex123 = 18;
        constantIndex124 = 13;
        constantIndex125 = 11;
        constantIndex126 = 20;
        constantIndex127 = 14;
        constantIndex128 = 12;
        constantIndex129 = 22;
        constantIndex130 = 15;
        constantIndex131 = 13;
        constantIndex132 = 25;
        // The later fields do not follow one clean run. Values such as 0 here, 25 at
        // constantIndex132 and 26 at constantIndex136 sit side by side, so a field's value cannot
        // be predicted from its name or neighbours. Read each one from its own assignment.
        constantIndex133 = 0;
        constantIndex134 = 16;
        constantIndex135 = 14;
        constantIndex136 = 26;
        constantIndex137 = 17;
        constantIndex138 = 15;
        constantIndex139 = 27;
        constantIndex140 = 18;
        constantIndex141 = 28;
        constantIndex142 = 0;
        constantIndex143 = 19;
        constantIndex144 = 0;
        constantIndex145 = 1;
        constantIndex146 = 20;
        constantIndex147 = 2;
        constantIndex148 = 0;
        constantIndex149 = 2;
        constantIndex150 = 21;
        constantIndex151 = 3;
        constantIndex152 = 3;
        constantIndex153 = 22;
        constantIndex154 = 4;
        constantIndex155 = 0;
        constantIndex156 = 5;
        constantIndex157 = 1;
        constantIndex158 = 6;
        constantIndex159 = 5;
        constantIndex160 = 7;
        constantIndex161 = 0;
        constantIndex162 = 7;
        constantIndex163 = 8;
        constantIndex164 = 2;
        constantIndex165 = 8;
        constantIndex166 = 9;
        constantIndex167 = 3;
        // This is the last assignment. When the block returns, class initialization is complete,
        // and threads that were waiting on it go on with every field set. If the block ever threw,
        // the first use would fail with ExceptionInInitializerError, and later uses would fail
        // with NoClassDefFoundError.
        constantIndex168 = 10;
    }
}
