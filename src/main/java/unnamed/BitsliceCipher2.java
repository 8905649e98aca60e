/*
 * Advances a shared set of integer words in place. Each processBlock call runs one fixed,
 * branch-free sequence of AND, OR, XOR and AND-NOT assignments over the fields of the zzby object
 * held in mState. Both constructors only bind that object, so every transform built on the same
 * instance reads and writes the same words, and each call starts from whatever the previous call
 * left. Some fields are scratch, overwritten before they are read. Others fold new terms into
 * their old value with XOR, so the exact order of the steps defines the result.
 */
package unnamed;

import com.google.android.gms.internal.zzby;

/**
 * Each instance is bound to one zzby object for its whole life, because mState is assigned only in
 * the private constructor. Repeated calls therefore keep evolving that same object.
 */
public final class BitsliceCipher2 implements BlockTransform {
  /**
   * Must be non-null before processBlock runs. Its first step dereferences it, so a null state
   * ends the call with a NullPointerException before any field changes.
   */
  private zzby mState;

  private BitsliceCipher2(zzby state) {
    mState = state;
  }

  /**
   * Binds the given state through the private constructor, which is the only place mState is set;
   * nothing else from the arguments is stored.
   */
  public BitsliceCipher2(zzby state, BlockParams params) {
    this(state);
  }

  /**
   * The network has no loops or branches, so every call costs the same. Only bitwise operators
   * appear, so bit k of each result depends only on bit k of its operands. The words therefore act
   * as independent parallel lanes, and every per-bit trace below holds in each lane separately.
   * Repeating a call does not undo it, since many fields are both read and rewritten.
   */
  @Override
  public final void processBlock(byte[] input, byte[] output) {
    // Fixed boolean mixing network over the state words; the block arguments are not read.
    mState.ap = mState.ap & ~mState.I;
    mState.ap = mState.bJ ^ mState.ap;
    mState.ap = mState.bb | mState.ap;
    mState.ap = mState.ar ^ mState.ap;
    mState.am = mState.ap ^ mState.am;
    mState.T = mState.am ^ mState.T;
    mState.bk = mState.c | mState.bk;
    mState.bk = mState.aQ ^ mState.bk;
    mState.bk = mState.bk | mState.I;
    mState.bk = mState.bW ^ mState.bk;
    mState.aS = mState.bk ^ mState.aS;
    mState.aS = mState.k & mState.aS;
    mState.aS = mState.bL ^ mState.aS;
    mState.R = mState.aS ^ mState.R;
    mState.aA = mState.bm ^ mState.aA;
    // E absorbs aA here. This updated E, not the value from the previous call, drives the masks
    // that the next few hundred steps build from E, a and ak.
    mState.E = mState.aA ^ mState.E;
    // aA marks lanes where E and a are both set. Example with 4-bit lanes: E=1100 and a=1010 give
    // aA=1000. With ak=1111, the next step gives bm=0111 and the one after gives aS=1000.
    mState.aA = mState.E & mState.a;
    mState.bm = mState.ak & ~mState.aA;
    mState.aS = mState.ak & mState.aA;
    mState.bL = mState.ak & mState.aA;
    mState.bL = mState.ac & ~mState.bL;
    mState.bk = mState.ac & mState.aA;
    mState.bW = mState.a & ~mState.aA;
    mState.aQ = mState.ak & ~mState.bW;
    mState.am = mState.ak & ~mState.bW;
    mState.am = mState.E ^ mState.am;
    mState.ap = mState.ak & ~mState.bW;
    mState.ap = mState.aA ^ mState.ap;
    mState.ap = mState.ap | mState.ac;
    // Overwrites bW with the ak & ~bW value that the three steps above already derived from it.
    // Moving this step earlier would make those steps read the new bW instead.
    mState.bW = mState.ak & ~mState.bW;
    // ar and bJ combine E with ce, ch, be, M and g. bJ ends as ar XOR a g-masked term, and ar is
    // then rebuilt from ce and ah for later use.
    mState.ar = mState.E | mState.ce;
    mState.ar = mState.ch ^ mState.ar;
    mState.ar = mState.ar ^ mState.M;
    mState.bJ = mState.be & ~mState.E;
    mState.bJ = mState.bJ & mState.M;
    mState.bJ = mState.ch ^ mState.bJ;
    mState.bJ = mState.bJ & ~mState.g;
    mState.bJ = mState.ar ^ mState.bJ;
    mState.ar = mState.ce & ~mState.E;
    mState.ar = mState.ah ^ mState.ar;
    mState.ar = mState.ar & mState.M;
    mState.aT = mState.E | mState.a;
    mState.aJ = mState.ak & ~mState.aT;
    // aT ^ (ak & ~aT) equals aT | ak, because the two operands share no set bits. Example: aT=1010
    // and ak=0110 give 1010 ^ 0100 = 1110.
    mState.aJ = mState.aT ^ mState.aJ;
    mState.aJ = mState.ac & ~mState.aJ;
    mState.bh = mState.ak & mState.aT;
    mState.bh = mState.E ^ mState.bh;
    mState.bk = mState.bh ^ mState.bk;
    mState.bk = mState.M | mState.bk;
    mState.bh = mState.ac & mState.bh;
    mState.cg = mState.aT | mState.ac;
    mState.bm = mState.aT ^ mState.bm;
    mState.aT = mState.bm ^ mState.ac;
    // s marks lanes with E set and a clear. aA above marks both set, and bR further down marks a
    // set with E clear, so each lane is classified by its (E, a) pair.
    mState.s = mState.E & ~mState.a;
    mState.bW = mState.s ^ mState.bW;
    mState.bW = mState.bW & ~mState.ac;
    mState.bW = mState.bX ^ mState.bW;
    mState.bA = mState.s ^ mState.ak;
    mState.bh = mState.bA ^ mState.bh;
    mState.bA = mState.s & ~mState.ac;
    mState.bA = mState.bm ^ mState.bA;
    mState.bA = mState.M | mState.bA;
    mState.aS = mState.s ^ mState.aS;
    mState.bm = mState.ak & mState.s;
    mState.bm = mState.aA ^ mState.bm;
    mState.bm = mState.ac & ~mState.bm;
    mState.bm = mState.aS ^ mState.bm;
    mState.bm = mState.bm & ~mState.M;
    mState.bm = mState.aT ^ mState.bm;
    // s is reassigned from ak & s and then XORed with the fresh aT = E ^ a. The earlier s was
    // already consumed by the bW, bA, aS and bm steps above.
    mState.s = mState.ak & mState.s;
    mState.aT = mState.E ^ mState.a;
    mState.s = mState.aT ^ mState.s;
    mState.ap = mState.s ^ mState.ap;
    mState.ap = mState.ap & ~mState.M;
    mState.aS = mState.ak & mState.aT;
    mState.aS = mState.aA ^ mState.aS;
    mState.aV = mState.ak & ~mState.aT;
    mState.aV = mState.aA ^ mState.aV;
    // ai ^ (ai & ~E) leaves ai & E, so aA here is ai restricted to the lanes where E is set.
    mState.aA = mState.ai & ~mState.E;
    mState.aA = mState.ai ^ mState.aA;
    mState.aA = mState.aA & mState.M;
    // These three steps act as a per-lane select on g: lanes with g set take E, and lanes with g
    // clear keep the value from the step above. Example: E=1100, prior aA=1010 and g=0110 give
    // E^aA=0110, then 0000 after the mask, then 1100. That matches taking E in the two middle
    // lanes and 1010 elsewhere.
    mState.aA = mState.E ^ mState.aA;
    mState.aA = mState.aA & ~mState.g;
    mState.aA = mState.E ^ mState.aA;
    mState.aA = mState.o & ~mState.aA;
    // bR marks lanes where a is set and E is clear. It is the base of the bO, aV and ao terms that
    // feed br and j.
    mState.bR = mState.a & ~mState.E;
    mState.bO = mState.ak & mState.bR;
    mState.ao = mState.ac & ~mState.bO;
    mState.ao = mState.am ^ mState.ao;
    mState.ao = mState.M | mState.ao;
    mState.ao = mState.bh ^ mState.ao;
    mState.bO = mState.ac & mState.bO;
    mState.bO = mState.aV ^ mState.bO;
    mState.aV = mState.ak & mState.bR;
    mState.aV = mState.aT ^ mState.aV;
    mState.bL = mState.aV ^ mState.bL;
    mState.bL = mState.M | mState.bL;
    // aV is rebuilt from the same ak & bR product as two steps above. XOR with bR then leaves bR &
    // ~ak before the ac mask.
    mState.aV = mState.ak & mState.bR;
    mState.aV = mState.bR ^ mState.aV;
    mState.aV = mState.ac & mState.aV;
    mState.aV = mState.s ^ mState.aV;
    mState.bA = mState.aV ^ mState.bA;
    mState.bA = mState.U & mState.bA;
    mState.bA = mState.ao ^ mState.bA;
    // br absorbs bA. cf, ay and bA are then derived from the new br, so those three steps must
    // follow this one.
    mState.br = mState.bA ^ mState.br;
    mState.cf = mState.br | mState.cf;
    mState.ay = mState.ay & ~mState.br;
    mState.bA = mState.br | mState.cb;
    mState.ao = mState.ac & mState.bR;
    mState.ao = mState.bX ^ mState.ao;
    mState.ao = mState.ao & ~mState.M;
    mState.ao = mState.bO ^ mState.ao;
    mState.ao = mState.U & ~mState.ao;
    mState.ao = mState.bm ^ mState.ao;
    // j absorbs ao. The steps that follow split lanes by j, bE and bl, with aL as a mask.
    mState.j = mState.ao ^ mState.j;
    mState.ao = mState.j & mState.bE;
    // bm and bO receive the same value here. They diverge only when later steps combine each with
    // different terms.
    mState.bm = mState.ao & ~mState.bl;
    mState.bO = mState.ao & ~mState.bl;
    mState.bH = mState.ao ^ mState.bH;
    mState.ao = mState.j & ~mState.bE;
    mState.bX = mState.ao & ~mState.bl;
    // ao ^ (ao & ~bl) leaves ao & bl. Example: ao=1100 and bl=1010 give 1100 ^ 0100 = 1000.
    mState.bX = mState.ao ^ mState.bX;
    mState.aV = mState.ao ^ mState.bl;
    mState.s = mState.aL & ~mState.aV;
    mState.aT = mState.aL & mState.aV;
    mState.aT = mState.bH ^ mState.aT;
    mState.ao = mState.ao & mState.aL;
    mState.ao = mState.bX ^ mState.ao;
    mState.bX = mState.bE ^ mState.j;
    mState.bH = mState.bX & ~mState.aL;
    mState.bV = mState.bX ^ mState.bV;
    mState.bh = mState.aL & mState.bV;
    mState.am = mState.aL & ~mState.bV;
    mState.am = mState.j ^ mState.am;
    mState.aw = mState.bE | mState.j;
    mState.bu = mState.aw & ~mState.j;
    mState.bN = mState.aL | mState.bu;
    mState.bN = mState.aV ^ mState.bN;
    mState.ci = mState.bu ^ mState.ci;
    mState.bu = mState.ci & mState.aL;
    mState.bu = mState.j ^ mState.bu;
    mState.ci = mState.ci & mState.aL;
    mState.bm = mState.aw ^ mState.bm;
    mState.ci = mState.bm ^ mState.ci;
    mState.aI = mState.aw ^ mState.aI;
    mState.aI = mState.aI & ~mState.aL;
    mState.bm = mState.j & ~mState.bl;
    mState.bm = mState.bE ^ mState.bm;
    mState.bm = mState.bm & ~mState.aL;
    mState.bm = mState.bV ^ mState.bm;
    // bV is reused as scratch: its accumulated value was consumed above, and from here it holds bE
    // & ~j.
    mState.bV = mState.bE & ~mState.j;
    mState.bO = mState.bV ^ mState.bO;
    mState.s = mState.bO ^ mState.s;
    mState.bO = mState.bV & ~mState.bl;
    mState.bO = mState.aw ^ mState.bO;
    mState.bh = mState.bO ^ mState.bh;
    mState.bH = mState.bO ^ mState.bH;
    mState.bV = mState.bV & ~mState.bl;
    mState.bV = mState.j ^ mState.bV;
    mState.cc = mState.bV ^ mState.cc;
    mState.bV = mState.j ^ mState.bl;
    mState.bV = mState.aL | mState.bV;
    mState.bV = mState.bX ^ mState.bV;
    // aQ, still ak & ~bW from the start of the call, is completed with bR and ac and folded into
    // ap. aQ is then recycled for the bw chain below.
    mState.aQ = mState.bR ^ mState.aQ;
    mState.aQ = mState.ac & mState.aQ;
    mState.aQ = mState.aS ^ mState.aQ;
    mState.ap = mState.aQ ^ mState.ap;
    // aQ = bw ^ ((bw ^ E) & ~M) selects per lane: lanes with M set give bw and lanes with M clear
    // give E. The result is then ORed with g.
    mState.aQ = mState.bw ^ mState.E;
    mState.aQ = mState.aQ & ~mState.M;
    mState.aQ = mState.bw ^ mState.aQ;
    mState.aQ = mState.g | mState.aQ;
    // bw becomes ai & ~E. Its old value was already read by the aQ select above.
    mState.bw = mState.ai & ~mState.E;
    mState.an = mState.bw ^ mState.an;
    mState.an = mState.g | mState.an;
    mState.aS = mState.bw & mState.M;
    mState.aS = mState.ch ^ mState.aS;
    mState.aS = mState.g | mState.aS;
    mState.aS = mState.bw ^ mState.aS;
    mState.aS = mState.o & mState.aS;
    mState.aS = mState.bJ ^ mState.aS;
    // After XOR with H, aS is the pivot for the whole next stretch. ci, cc, n and the d-masked
    // terms all read it, so any change to it shifts them together.
    mState.aS = mState.aS ^ mState.H;
    mState.ci = mState.ci & ~mState.aS;
    mState.ci = mState.bH ^ mState.ci;
    // P and aS split the lanes into aS & ~P, P | aS, aS & P and P ^ aS. Each split is combined
    // with af and then masked or widened by d.
    mState.bH = mState.aS & ~mState.P;
    mState.bJ = mState.af & mState.bH;
    mState.bH = mState.bH ^ mState.af;
    mState.n = mState.bH ^ mState.n;
    mState.cc = mState.cc | mState.aS;
    mState.bH = mState.P | mState.aS;
    mState.bw = mState.af & ~mState.bH;
    mState.bw = mState.aS ^ mState.bw;
    mState.bw = mState.bw & mState.d;
    mState.ch = mState.af & mState.bH;
    mState.bR = mState.af & ~mState.bH;
    mState.bX = mState.d & ~mState.bR;
    mState.bX = mState.by ^ mState.bX;
    // by is overwritten only after its old value is read into bX. bB keeps the same order: it is
    // accumulated and read once before being replaced by aS & P.
    mState.by = mState.bH & ~mState.aS;
    mState.bO = mState.bH ^ mState.af;
    mState.aw = mState.d | mState.bO;
    mState.bB = mState.bH ^ mState.bB;
    mState.bw = mState.bB ^ mState.bw;
    mState.bB = mState.aS & mState.P;
    mState.aV = mState.d | mState.bB;
    mState.aW = mState.bB ^ mState.af;
    mState.aW = mState.aW ^ mState.d;
    mState.bI = mState.aS & ~mState.bB;
    mState.bJ = mState.bI ^ mState.bJ;
    mState.au = mState.bI ^ mState.au;
    mState.au = mState.d | mState.au;
    mState.au = mState.af ^ mState.au;
    mState.bU = mState.bI ^ mState.bU;
    mState.bI = mState.d & ~mState.bU;
    mState.bc = mState.P ^ mState.aS;
    mState.ch = mState.bc ^ mState.ch;
    mState.ch = mState.d | mState.ch;
    mState.bZ = mState.af & mState.bc;
    mState.bZ = mState.bB ^ mState.bZ;
    mState.bZ = mState.bZ & ~mState.d;
    mState.bZ = mState.bU ^ mState.bZ;
    mState.bU = mState.af & mState.bc;
    mState.bU = mState.by ^ mState.bU;
    mState.bU = mState.d & ~mState.bU;
    mState.bc = mState.af & ~mState.bc;
    mState.bc = mState.bH ^ mState.bc;
    mState.bc = mState.d | mState.bc;
    mState.bc = mState.bR ^ mState.bc;
    mState.aB = mState.aS ^ mState.aB;
    mState.ch = mState.aB ^ mState.ch;
    mState.bx = mState.aB ^ mState.bx;
    mState.bu = mState.aS | mState.bu;
    mState.bu = mState.ao ^ mState.bu;
    mState.ao = mState.d & ~mState.aS;
    mState.ao = mState.bJ ^ mState.ao;
    mState.s = mState.s & ~mState.aS;
    mState.s = mState.aT ^ mState.s;
    mState.am = mState.am & ~mState.aS;
    mState.am = mState.bV ^ mState.am;
    mState.bV = mState.af & ~mState.aS;
    // af & ~aS XORed with aS gives aS | af, because the operands are disjoint.
    mState.bV = mState.aS ^ mState.bV;
    mState.bU = mState.bV ^ mState.bU;
    mState.bV = mState.d | mState.bV;
    mState.bh = mState.bh & ~mState.aS;
    mState.bh = mState.bm ^ mState.bh;
    mState.aI = mState.aS | mState.aI;
    mState.aI = mState.bN ^ mState.aI;
    // bN = ah ^ (ax & ~E) is folded into at. The old ax is reused two steps later before ax itself
    // is rewritten as ax & ~E.
    mState.bN = mState.ax & ~mState.E;
    mState.bN = mState.ah ^ mState.bN;
    mState.ah = mState.bN & mState.M;
    mState.at = mState.bN ^ mState.at;
    mState.bN = mState.be & ~mState.E;
    mState.bN = mState.ce ^ mState.bN;
    mState.ah = mState.bN ^ mState.ah;
    mState.ah = mState.g | mState.ah;
    mState.ax = mState.ax & ~mState.E;
    mState.ax = mState.be ^ mState.ax;
    mState.ax = mState.ax & mState.M;
    // ce becomes E ^ ak and feeds cg, bL and aJ. l then absorbs the U-masked result.
    mState.ce = mState.E ^ mState.ak;
    mState.cg = mState.ce ^ mState.cg;
    mState.bL = mState.cg ^ mState.bL;
    mState.aJ = mState.ce ^ mState.aJ;
    mState.bk = mState.aJ ^ mState.bk;
    mState.bk = mState.U & ~mState.bk;
    mState.bk = mState.ap ^ mState.bk;
    mState.l = mState.bk ^ mState.l;
    mState.bk = mState.E | mState.ai;
    mState.bk = mState.aO ^ mState.bk;
    mState.ar = mState.bk ^ mState.ar;
    mState.ax = mState.bk ^ mState.ax;
    mState.ah = mState.ax ^ mState.ah;
    // ax is rebuilt as ((w ^ (E | ai)) & ~M | g) ^ ar and then masked by o. The previous ax was
    // already consumed by ah just above.
    mState.ax = mState.E | mState.ai;
    mState.ax = mState.w ^ mState.ax;
    mState.ax = mState.ax & ~mState.M;
    mState.ax = mState.g | mState.ax;
    mState.ax = mState.ar ^ mState.ax;
    mState.ax = mState.o & ~mState.ax;
    mState.ar = mState.E | mState.be;
    mState.ar = mState.M & mState.ar;
    mState.ar = mState.bN ^ mState.ar;
    mState.aQ = mState.ar ^ mState.aQ;
    mState.aA = mState.aQ ^ mState.aA;
    // D absorbs aA. D and T then drive the next stretch, which classifies lanes by the (D, T) pair
    // through bg = T & D, aQ = D & ~T, bP = D & ~T and aR = T & ~D.
    mState.D = mState.aA ^ mState.D;
    mState.aA = mState.T ^ mState.D;
    mState.aR = mState.D | mState.aR;
    mState.aR = mState.av ^ mState.aR;
    mState.av = mState.aR & ~mState.br;
    mState.aR = mState.br & ~mState.aR;
    mState.bj = mState.bj & ~mState.D;
    mState.bj = mState.bg ^ mState.bj;
    mState.av = mState.bj ^ mState.av;
    mState.I = mState.av ^ mState.I;
    mState.aR = mState.bj ^ mState.aR;
    mState.bT = mState.aR ^ mState.bT;
    mState.bP = mState.bP & ~mState.D;
    mState.bP = mState.aH ^ mState.bP;
    mState.aH = mState.bP & ~mState.br;
    mState.bP = mState.br & ~mState.bP;
    mState.aR = mState.T & ~mState.D;
    // bj and av receive the same value and are combined with different terms later.
    mState.bj = mState.aR & ~mState.L;
    mState.av = mState.aR & ~mState.L;
    mState.bg = mState.T & mState.D;
    mState.aQ = mState.D & ~mState.bg;
    mState.ar = mState.L | mState.aQ;
    // (D | T) & ~D reduces to T & ~D.
    mState.bN = mState.D | mState.T;
    mState.bN = mState.bN & ~mState.D;
    mState.bd = mState.D | mState.bd;
    mState.bd = mState.bq ^ mState.bd;
    mState.aH = mState.bd ^ mState.aH;
    // ak absorbs aH only after all its other reads in this call, so those reads see the value left
    // by the previous call.
    mState.ak = mState.aH ^ mState.ak;
    mState.bP = mState.bd ^ mState.bP;
    mState.aa = mState.bP ^ mState.aa;
    mState.bP = mState.D & ~mState.T;
    // bs absorbs E and feeds aq. aq is masked by ~M and U and folded into aj, which then drives
    // the p, x, F, h and N stretch.
    mState.bs = mState.E ^ mState.bs;
    mState.aq = mState.bs ^ mState.aq;
    mState.aq = mState.aq & ~mState.M;
    mState.aq = mState.bW ^ mState.aq;
    mState.aq = mState.U & mState.aq;
    mState.aq = mState.bL ^ mState.aq;
    mState.aj = mState.aq ^ mState.aj;
    mState.aq = mState.F | mState.aj;
    // bL and bW both start as p & ~aj and evolve separately from here.
    mState.bL = mState.p & ~mState.aj;
    mState.bW = mState.p & ~mState.aj;
    mState.bs = mState.p & mState.aj;
    mState.bs = mState.F & ~mState.bs;
    mState.bD = mState.aj ^ mState.bD;
    // bd = aj & ~x, ap = aj & x, bD = x ^ aj and later bD = x & ~aj split the lanes by the (aj, x)
    // pair before mixing with p and F.
    mState.bd = mState.aj & ~mState.x;
    mState.aH = mState.p & mState.bd;
    mState.bq = mState.aj & ~mState.bd;
    mState.bk = mState.F & ~mState.bq;
    mState.aO = mState.p & ~mState.bd;
    mState.aO = mState.bd ^ mState.aO;
    mState.ap = mState.aj & mState.x;
    mState.aJ = mState.ap ^ mState.p;
    mState.aq = mState.aJ ^ mState.aq;
    mState.aJ = mState.aJ & mState.F;
    mState.ce = mState.p & mState.aj;
    mState.cg = mState.p & ~mState.aj;
    mState.cg = mState.cg & mState.F;
    mState.cg = mState.bK ^ mState.cg;
    mState.cg = mState.h & ~mState.cg;
    mState.bK = mState.p & ~mState.aj;
    mState.bK = mState.bd ^ mState.bK;
    mState.bd = mState.p & mState.aj;
    mState.bd = mState.ap ^ mState.bd;
    mState.bm = mState.bd & mState.F;
    mState.aT = mState.bd & ~mState.F;
    mState.aT = mState.bd ^ mState.aT;
    mState.aT = mState.h & mState.aT;
    mState.aT = mState.N | mState.aT;
    // bd is set to p & aj here but is read only after being XORed with bD two steps down.
    mState.bd = mState.p & mState.aj;
    mState.bJ = mState.p & ~mState.aj;
    mState.bJ = mState.ap ^ mState.bJ;
    mState.bJ = mState.bJ & mState.F;
    mState.bJ = mState.bD ^ mState.bJ;
    mState.bJ = mState.h & mState.bJ;
    mState.bD = mState.x ^ mState.aj;
    mState.bd = mState.bD ^ mState.bd;
    mState.bd = mState.bd & ~mState.F;
    mState.bd = mState.bK ^ mState.bd;
    mState.ap = mState.p & ~mState.bD;
    mState.ap = mState.ap & mState.F;
    mState.bL = mState.bD ^ mState.bL;
    mState.bm = mState.bL ^ mState.bm;
    mState.bm = mState.h & mState.bm;
    mState.bm = mState.aq ^ mState.bm;
    mState.aJ = mState.bD ^ mState.aJ;
    mState.bG = mState.aJ ^ mState.bG;
    mState.aJ = mState.aj & ~mState.bg;
    mState.bD = mState.x & ~mState.aj;
    mState.aq = mState.F & ~mState.bD;
    mState.aq = mState.bK ^ mState.aq;
    mState.aq = mState.h & mState.aq;
    mState.bW = mState.bD ^ mState.bW;
    mState.bK = mState.F & ~mState.bW;
    mState.bK = mState.bq ^ mState.bK;
    mState.aq = mState.bK ^ mState.aq;
    mState.aq = mState.aq & ~mState.N;
    mState.aq = mState.bm ^ mState.aq;
    // Y absorbs aq, which combines the h-masked and N-masked terms built from aj, p, x and F.
    mState.Y = mState.aq ^ mState.Y;
    mState.bW = mState.F & ~mState.bW;
    mState.bW = mState.aO ^ mState.bW;
    mState.cg = mState.bW ^ mState.cg;
    mState.bW = mState.bD | mState.aj;
    mState.ce = mState.bW ^ mState.ce;
    mState.bs = mState.ce ^ mState.bs;
    mState.bs = mState.h & mState.bs;
    mState.bs = mState.bk ^ mState.bs;
    mState.bs = mState.bs | mState.N;
    mState.bs = mState.bG ^ mState.bs;
    // bs is assigned here, not accumulated: it ends as the N-widened term XOR bG XOR C. aU, cf and
    // aK read it further down.
    mState.bs = mState.bs ^ mState.C;
    mState.aH = mState.bW ^ mState.aH;
    mState.ap = mState.aH ^ mState.ap;
    mState.bJ = mState.ap ^ mState.bJ;
    mState.bJ = mState.bJ & ~mState.N;
    mState.bJ = mState.cg ^ mState.bJ;
    // ac absorbs bJ only after all the ac-masked steps near the start of the call. G then absorbs
    // aT.
    mState.ac = mState.bJ ^ mState.ac;
    mState.bJ = mState.p & mState.bD;
    mState.bJ = mState.bD ^ mState.bJ;
    mState.bJ = mState.h & ~mState.bJ;
    mState.bJ = mState.bd ^ mState.bJ;
    mState.aT = mState.bJ ^ mState.aT;
    mState.G = mState.aT ^ mState.G;
    // This is the last read of the old be before it is rebuilt from ai, M, g and at.
    mState.be = mState.be & ~mState.E;
    mState.be = mState.ai ^ mState.be;
    mState.be = mState.be & mState.M;
    mState.be = mState.g | mState.be;
    mState.be = mState.at ^ mState.be;
    mState.ax = mState.be ^ mState.ax;
    // ad absorbs ax, and W and aN are immediately masked against the new ad.
    mState.ad = mState.ax ^ mState.ad;
    mState.W = mState.W & ~mState.ad;
    mState.aN = mState.ad & ~mState.aN;
    mState.ax = mState.E | mState.ai;
    mState.ax = mState.M & ~mState.ax;
    mState.an = mState.ax ^ mState.an;
    mState.an = mState.o & mState.an;
    mState.an = mState.ah ^ mState.an;
    // Z absorbs an and bM absorbs Z. The rest of this stretch classifies lanes by Z, f and B and
    // widens the results with br.
    mState.Z = mState.an ^ mState.Z;
    mState.bM = mState.Z ^ mState.bM;
    mState.an = mState.f | mState.Z;
    mState.ah = mState.B | mState.an;
    mState.ah = mState.br | mState.ah;
    mState.an = mState.B | mState.an;
    // ax = Z & ~f, cg = Z & f, ap = f ^ Z and later ax = f & ~Z form a full split of the lanes by
    // the (Z, f) pair.
    mState.ax = mState.Z & ~mState.f;
    mState.be = mState.ax & ~mState.B;
    mState.at = mState.ax & ~mState.br;
    mState.aT = mState.ax ^ mState.B;
    mState.aT = mState.aT ^ mState.br;
    mState.bJ = mState.Z & ~mState.ax;
    mState.bd = mState.br | mState.bJ;
    mState.bd = mState.Z ^ mState.bd;
    mState.bD = mState.bJ ^ mState.B;
    mState.bD = mState.bD & ~mState.br;
    mState.bD = mState.cb ^ mState.bD;
    mState.an = mState.bJ ^ mState.an;
    mState.an = mState.an & ~mState.br;
    mState.an = mState.Z ^ mState.an;
    mState.bJ = mState.ax & ~mState.B;
    mState.cb = mState.B | mState.ax;
    mState.ay = mState.cb ^ mState.ay;
    mState.cb = mState.Z & ~mState.B;
    mState.cg = mState.Z & mState.f;
    mState.ap = mState.f ^ mState.Z;
    mState.aH = mState.ap & ~mState.B;
    mState.aH = mState.cg ^ mState.aH;
    mState.cf = mState.aH ^ mState.cf;
    mState.aH = mState.ap & ~mState.B;
    mState.aH = mState.ax ^ mState.aH;
    mState.cb = mState.ap ^ mState.cb;
    mState.cb = mState.br | mState.cb;
    mState.ax = mState.f & ~mState.Z;
    mState.cg = mState.B | mState.ax;
    mState.cg = mState.ap ^ mState.cg;
    mState.cb = mState.cg ^ mState.cb;
    mState.cg = mState.B | mState.ax;
    mState.cg = mState.f ^ mState.cg;
    mState.bW = mState.br | mState.cg;
    mState.at = mState.cg ^ mState.at;
    mState.cg = mState.ax | mState.Z;
    // cg & ~B is computed three times, into bG and then bG again. Each copy is needed because the
    // previous one has already been combined into another field.
    mState.bG = mState.cg & ~mState.B;
    mState.bA = mState.bG ^ mState.bA;
    mState.ah = mState.bG ^ mState.ah;
    mState.bG = mState.cg & ~mState.B;
    mState.bG = mState.Z ^ mState.bG;
    mState.bW = mState.bG ^ mState.bW;
    mState.bG = mState.cg & ~mState.B;
    mState.bG = mState.ap ^ mState.bG;
    mState.bG = mState.br | mState.bG;
    mState.bJ = mState.cg ^ mState.bJ;
    mState.bG = mState.bJ ^ mState.bG;
    mState.bJ = mState.ax & ~mState.B;
    mState.bJ = mState.ap ^ mState.bJ;
    mState.bJ = mState.br | mState.bJ;
    mState.bJ = mState.bM ^ mState.bJ;
    mState.be = mState.ax ^ mState.be;
    mState.be = mState.be ^ mState.br;
    // b = r & ~b and z = b & ~z consume the previous call's b, r and z. z then masks the old H,
    // and aC absorbs the result before m does.
    mState.b = mState.r & ~mState.b;
    mState.z = mState.b & ~mState.z;
    mState.z = mState.H & ~mState.z;
    mState.aC = mState.z ^ mState.aC;
    mState.aC = mState.aC | mState.al;
    mState.aC = mState.aZ ^ mState.aC;
    // m absorbs the aC chain. The following steps mix m with e, u, bQ, bi and K, with C only as an
    // outer mask.
    mState.m = mState.aC ^ mState.m;
    mState.aC = mState.m & ~mState.aX;
    mState.aC = mState.aC & ~mState.K;
    mState.aZ = mState.m & mState.e;
    mState.aZ = mState.u ^ mState.aZ;
    mState.z = mState.e ^ mState.m;
    mState.H = mState.m & ~mState.bi;
    mState.H = mState.bi ^ mState.H;
    mState.H = mState.H | mState.K;
    mState.b = mState.m & mState.e;
    mState.b = mState.as ^ mState.b;
    mState.as = mState.m & ~mState.bQ;
    mState.as = mState.bi ^ mState.as;
    mState.r = mState.as | mState.K;
    mState.r = mState.z ^ mState.r;
    mState.as = mState.as | mState.K;
    mState.as = mState.b ^ mState.as;
    mState.as = mState.C | mState.as;
    mState.b = mState.m & ~mState.u;
    mState.b = mState.aU ^ mState.b;
    mState.H = mState.b ^ mState.H;
    mState.ba = mState.m & mState.ba;
    mState.ba = mState.K | mState.ba;
    mState.b = mState.m & ~mState.e;
    mState.b = mState.bQ ^ mState.b;
    mState.ba = mState.b ^ mState.ba;
    mState.as = mState.ba ^ mState.as;
    mState.bz = mState.m & ~mState.bz;
    mState.bz = mState.aX ^ mState.bz;
    mState.aC = mState.bz ^ mState.aC;
    mState.bz = mState.m & ~mState.bQ;
    mState.bz = mState.bz & ~mState.K;
    mState.bz = mState.aZ ^ mState.bz;
    mState.bz = mState.bz & ~mState.C;
    mState.bz = mState.r ^ mState.bz;
    // bQ is read several times before this overwrite turns it into (m & bQ) ^ bi, which az
    // absorbs.
    mState.bQ = mState.m & mState.bQ;
    mState.bQ = mState.bi ^ mState.bQ;
    mState.az = mState.bQ ^ mState.az;
    mState.az = mState.C | mState.az;
    mState.az = mState.H ^ mState.az;
    // al absorbs H = (ag & ~az) ^ as. The stretch after it splits lanes by al, F and N, masked by
    // ad and V.
    mState.H = mState.ag & ~mState.az;
    mState.H = mState.as ^ mState.H;
    mState.al = mState.H ^ mState.al;
    mState.H = mState.F & ~mState.al;
    mState.bi = mState.N & ~mState.H;
    mState.r = mState.H ^ mState.N;
    mState.r = mState.r & ~mState.ad;
    mState.aZ = mState.N & mState.H;
    mState.aZ = mState.aZ & ~mState.ad;
    mState.aZ = mState.H ^ mState.aZ;
    mState.aX = mState.F & ~mState.H;
    mState.ba = mState.N & ~mState.aX;
    mState.ba = mState.aX ^ mState.ba;
    mState.aX = mState.N & ~mState.aX;
    mState.aX = mState.ad | mState.aX;
    mState.b = mState.N & ~mState.H;
    // aU = al ^ F is read three times before it is replaced by N & ~aU.
    mState.aU = mState.al ^ mState.F;
    mState.z = mState.N & mState.aU;
    mState.z = mState.H ^ mState.z;
    mState.bM = mState.N & mState.aU;
    mState.ap = mState.aU ^ mState.N;
    mState.ap = mState.ap & ~mState.ad;
    mState.bi = mState.aU ^ mState.bi;
    mState.aX = mState.bi ^ mState.aX;
    mState.aU = mState.N & ~mState.aU;
    mState.aU = mState.H ^ mState.aU;
    mState.W = mState.aU ^ mState.W;
    mState.W = mState.V & ~mState.W;
    mState.aU = mState.al & mState.F;
    mState.aU = mState.N & mState.aU;
    mState.aU = mState.F ^ mState.aU;
    mState.aU = mState.ad | mState.aU;
    mState.H = mState.N & ~mState.al;
    mState.aU = mState.H ^ mState.aU;
    mState.bu = mState.al & ~mState.bu;
    mState.bu = mState.am ^ mState.bu;
    // m absorbs a second term in this call, now from bu, which mixes al with am.
    mState.m = mState.bu ^ mState.m;
    mState.ci = mState.ci & ~mState.al;
    mState.ci = mState.aI ^ mState.ci;
    // E absorbs ci. Steps after this, including the ai and w stretches, read the new E, while
    // everything above read E as it stood after its earlier update.
    mState.E = mState.ci ^ mState.E;
    mState.ci = mState.al | mState.F;
    mState.bo = mState.ci ^ mState.bo;
    mState.bu = mState.ad & ~mState.bo;
    mState.bu = mState.ba ^ mState.bu;
    mState.bu = mState.V & ~mState.bu;
    mState.bo = mState.ad | mState.bo;
    mState.am = mState.ad & ~mState.ci;
    mState.am = mState.bi ^ mState.am;
    mState.am = mState.V & mState.am;
    mState.bi = mState.N & mState.al;
    mState.bh = mState.al & ~mState.bh;
    mState.bh = mState.aI ^ mState.bh;
    mState.A = mState.bh ^ mState.A;
    mState.bh = mState.Y & mState.A;
    mState.aI = mState.I ^ mState.A;
    mState.H = mState.I & mState.A;
    mState.cg = mState.I & ~mState.A;
    mState.bk = mState.A | mState.cg;
    mState.ce = mState.A & ~mState.I;
    mState.aO = mState.A | mState.I;
    mState.aq = mState.N & ~mState.al;
    mState.aq = mState.al ^ mState.aq;
    mState.bm = mState.aq & ~mState.ad;
    mState.cc = mState.al & mState.cc;
    mState.cc = mState.s ^ mState.cc;
    // O absorbs cc, and i absorbs bv a few steps later. bu is XORed with ag without being folded
    // into itself.
    mState.O = mState.cc ^ mState.O;
    mState.bt = mState.al ^ mState.bt;
    mState.aN = mState.bt ^ mState.aN;
    mState.ap = mState.bt ^ mState.ap;
    mState.ap = mState.V & mState.ap;
    mState.ap = mState.aN ^ mState.ap;
    mState.aN = mState.al & ~mState.F;
    mState.bM = mState.aN ^ mState.bM;
    mState.r = mState.bM ^ mState.r;
    mState.W = mState.r ^ mState.W;
    mState.bv = mState.aN ^ mState.bv;
    mState.bv = mState.bv & ~mState.ad;
    mState.bv = mState.z ^ mState.bv;
    mState.bv = mState.V & mState.bv;
    mState.bv = mState.aZ ^ mState.bv;
    mState.bv = mState.aL | mState.bv;
    mState.bi = mState.aN ^ mState.bi;
    mState.bi = mState.V & ~mState.bi;
    mState.bi = mState.aX ^ mState.bi;
    mState.bv = mState.bi ^ mState.bv;
    mState.i = mState.bv ^ mState.i;
    mState.bv = mState.N & mState.aN;
    mState.bv = mState.aN ^ mState.bv;
    mState.bv = mState.bv & ~mState.ad;
    mState.bv = mState.ci ^ mState.bv;
    mState.bu = mState.bv ^ mState.bu;
    mState.bu = mState.bu & ~mState.aL;
    mState.bu = mState.W ^ mState.bu;
    mState.bu = mState.bu ^ mState.ag;
    mState.b = mState.aN ^ mState.b;
    mState.bm = mState.b ^ mState.bm;
    mState.am = mState.bm ^ mState.am;
    mState.aN = mState.F | mState.aN;
    mState.bm = mState.aN ^ mState.N;
    mState.bm = mState.bm & ~mState.ad;
    mState.bm = mState.aq ^ mState.bm;
    mState.bm = mState.V & ~mState.bm;
    mState.bm = mState.aU ^ mState.bm;
    mState.bm = mState.aL | mState.bm;
    mState.bm = mState.ap ^ mState.bm;
    // ai absorbs bm. The next step's ai ^ (E | ai) leaves E & ~ai, and ai & ~E is written three
    // times, into ap, aq and W.
    mState.ai = mState.bm ^ mState.ai;
    mState.bm = mState.E | mState.ai;
    mState.bm = mState.ai ^ mState.bm;
    mState.ap = mState.ai & ~mState.E;
    mState.aU = mState.ai & ~mState.bs;
    mState.aq = mState.ai & ~mState.E;
    mState.b = mState.E | mState.ai;
    mState.W = mState.ai & ~mState.E;
    mState.aN = mState.N & mState.aN;
    mState.aN = mState.ci ^ mState.aN;
    mState.bo = mState.aN ^ mState.bo;
    mState.bo = mState.V & mState.bo;
    mState.aN = mState.ad | mState.aN;
    mState.aN = mState.ba ^ mState.aN;
    mState.bo = mState.aN ^ mState.bo;
    mState.bo = mState.bo & ~mState.aL;
    mState.bo = mState.am ^ mState.bo;
    // k absorbs bo and is then read as a mask throughout the bb stretch below.
    mState.k = mState.bo ^ mState.k;
    mState.az = mState.az & ~mState.ag;
    mState.az = mState.as ^ mState.az;
    // ab absorbs az. The stretch then splits lanes by ab against D, T, bg and aA, with L, aj and h
    // as masks, producing c and then e.
    mState.ab = mState.az ^ mState.ab;
    mState.az = mState.D ^ mState.ab;
    mState.az = mState.az & ~mState.L;
    mState.as = mState.ab & mState.bg;
    mState.as = mState.as & ~mState.L;
    mState.bo = mState.ab & mState.bP;
    mState.bo = mState.aA ^ mState.bo;
    mState.bo = mState.bo & ~mState.L;
    mState.am = mState.ab & mState.aA;
    mState.am = mState.aA ^ mState.am;
    mState.aN = mState.ab & ~mState.D;
    mState.aN = mState.aN & mState.L;
    mState.ba = mState.ab & ~mState.T;
    mState.bj = mState.ba ^ mState.bj;
    mState.bj = mState.aj & mState.bj;
    mState.ba = mState.ab & ~mState.T;
    mState.ba = mState.aQ ^ mState.ba;
    mState.bo = mState.ba ^ mState.bo;
    mState.bj = mState.bo ^ mState.bj;
    mState.bj = mState.bj | mState.h;
    mState.bo = mState.aR ^ mState.ab;
    mState.bo = mState.bo ^ mState.L;
    mState.ba = mState.ab & ~mState.D;
    mState.ba = mState.D ^ mState.ba;
    mState.ci = mState.ba & ~mState.L;
    mState.ci = mState.aA ^ mState.ci;
    mState.ba = mState.L | mState.ba;
    mState.ba = mState.ab ^ mState.ba;
    mState.ba = mState.aj & mState.ba;
    mState.ba = mState.ci ^ mState.ba;
    mState.bj = mState.ba ^ mState.bj;
    mState.c = mState.bj ^ mState.c;
    mState.bj = mState.c & ~mState.bT;
    mState.ba = mState.c & ~mState.bT;
    mState.ci = mState.cg & mState.c;
    mState.ci = mState.k | mState.ci;
    mState.bv = mState.c & ~mState.bT;
    mState.bv = mState.c ^ mState.bv;
    mState.bi = mState.aI & ~mState.c;
    mState.aX = mState.c & ~mState.ce;
    mState.aX = mState.aX & ~mState.k;
    mState.aZ = mState.ab & ~mState.D;
    mState.aZ = mState.bg ^ mState.aZ;
    mState.av = mState.aZ ^ mState.av;
    mState.av = mState.aj & mState.av;
    mState.aZ = mState.ab & mState.bg;
    mState.aZ = mState.aA ^ mState.aZ;
    mState.z = mState.ab & mState.T;
    mState.aN = mState.z ^ mState.aN;
    mState.aN = mState.aj & mState.aN;
    mState.aN = mState.as ^ mState.aN;
    mState.aN = mState.h | mState.aN;
    mState.z = mState.L | mState.z;
    mState.z = mState.am ^ mState.z;
    mState.av = mState.z ^ mState.av;
    mState.aR = mState.ab & mState.aR;
    mState.aR = mState.D ^ mState.aR;
    mState.ar = mState.aR ^ mState.ar;
    mState.ar = mState.aj & ~mState.ar;
    mState.bP = mState.bP ^ mState.ab;
    mState.aR = mState.ab & ~mState.bg;
    mState.aR = mState.bN ^ mState.aR;
    mState.aR = mState.L & ~mState.aR;
    mState.aR = mState.aZ ^ mState.aR;
    mState.aJ = mState.aR ^ mState.aJ;
    mState.aN = mState.aJ ^ mState.aN;
    // e absorbs aN. The following steps split lanes by the (e, A) pair and mask them with Y.
    mState.e = mState.aN ^ mState.e;
    mState.aN = mState.m & mState.e;
    mState.aJ = mState.e & mState.A;
    mState.aR = mState.Y & mState.aJ;
    mState.bh = mState.aJ ^ mState.bh;
    mState.bN = mState.e & ~mState.A;
    // With bN = e & ~A, e & ~bN reduces to e & A. r, bM, bt and cc all receive the same Y & bN
    // value before they diverge.
    mState.z = mState.e & ~mState.bN;
    mState.am = mState.Y & ~mState.z;
    mState.as = mState.Y & ~mState.bN;
    mState.r = mState.Y & mState.bN;
    mState.bM = mState.Y & mState.bN;
    mState.bt = mState.Y & mState.bN;
    mState.bt = mState.A ^ mState.bt;
    mState.aR = mState.bN ^ mState.aR;
    mState.cc = mState.Y & mState.bN;
    mState.bN = mState.Y & ~mState.bN;
    mState.bN = mState.A ^ mState.bN;
    mState.s = mState.Y & ~mState.e;
    mState.s = mState.e ^ mState.s;
    mState.bK = mState.A ^ mState.e;
    mState.as = mState.bK ^ mState.as;
    mState.bq = mState.Y & ~mState.bK;
    mState.bq = mState.aJ ^ mState.bq;
    mState.aJ = mState.Y & mState.bK;
    mState.aJ = mState.z ^ mState.aJ;
    mState.z = mState.A | mState.e;
    mState.cc = mState.z ^ mState.cc;
    mState.am = mState.z ^ mState.am;
    mState.bL = mState.Y & ~mState.e;
    mState.bL = mState.bK ^ mState.bL;
    mState.aB = mState.Y & ~mState.e;
    mState.aB = mState.z ^ mState.aB;
    mState.z = mState.A & ~mState.e;
    mState.bR = mState.Y & mState.z;
    mState.bM = mState.z ^ mState.bM;
    mState.bH = mState.z | mState.e;
    mState.by = mState.Y & mState.bH;
    mState.by = mState.bK ^ mState.by;
    mState.bB = mState.Y & mState.bH;
    mState.bB = mState.A ^ mState.bB;
    // bY starts from ab & ~aQ, where aQ still holds D & ~T from the D stretch. The chain ends with
    // q absorbing ar.
    mState.bY = mState.ab & ~mState.aQ;
    mState.bY = mState.aA ^ mState.bY;
    mState.bY = mState.L | mState.bY;
    mState.bY = mState.aZ ^ mState.bY;
    mState.ar = mState.bY ^ mState.ar;
    mState.ar = mState.ar & ~mState.h;
    mState.ar = mState.av ^ mState.ar;
    mState.q = mState.ar ^ mState.q;
    // q and G split the lanes: ar = G ^ (q & ~G) = G | q, av = q & ~G, bY = G ^ q and aZ = q & G.
    mState.ar = mState.q & ~mState.G;
    mState.ar = mState.G ^ mState.ar;
    mState.av = mState.q & ~mState.G;
    mState.bY = mState.G ^ mState.q;
    mState.aZ = mState.q & mState.G;
    // aQ is finally replaced by ab & ~aQ. az takes this value XORed in, and the h-masked result
    // ends in w.
    mState.aQ = mState.ab & ~mState.aQ;
    mState.aQ = mState.bg ^ mState.aQ;
    mState.az = mState.aQ ^ mState.az;
    mState.aQ = mState.aj & ~mState.az;
    mState.aQ = mState.bo ^ mState.aQ;
    mState.az = mState.aj & mState.az;
    mState.bo = mState.T ^ mState.ab;
    mState.bo = mState.bo & ~mState.L;
    mState.bo = mState.bP ^ mState.bo;
    mState.az = mState.bo ^ mState.az;
    mState.az = mState.az & ~mState.h;
    mState.az = mState.aQ ^ mState.az;
    mState.w = mState.az ^ mState.w;
    // w and ai are split into w | ai, w & ai, w ^ ai and w & ~ai, and each part is combined with
    // E, which already holds its updated value.
    mState.az = mState.ai | mState.w;
    mState.W = mState.az ^ mState.W;
    mState.aQ = mState.az & ~mState.ai;
    mState.aQ = mState.E | mState.aQ;
    mState.bo = mState.w & mState.ai;
    mState.bP = mState.E | mState.bo;
    mState.bP = mState.az ^ mState.bP;
    mState.bg = mState.E | mState.bo;
    mState.aA = mState.ai & ~mState.bo;
    mState.bC = mState.aA ^ mState.E;
    mState.aq = mState.w ^ mState.aq;
    mState.aE = mState.w ^ mState.ai;
    mState.aD = mState.E | mState.aE;
    mState.aD = mState.bo ^ mState.aD;
    mState.aY = mState.aE & ~mState.E;
    mState.aY = mState.az ^ mState.aY;
    mState.az = mState.w & ~mState.ai;
    mState.bg = mState.az ^ mState.bg;
    mState.ae = mState.az & ~mState.E;
    mState.ae = mState.ai ^ mState.ae;
    mState.bp = mState.az & ~mState.E;
    mState.az = mState.az & ~mState.E;
    mState.az = mState.aE ^ mState.az;
    // aK absorbs bQ, is widened by C and mixed with aC. X then absorbs the ag-masked aC and bz,
    // and becomes the OR mask for the following chain.
    mState.aK = mState.bQ ^ mState.aK;
    mState.aK = mState.C | mState.aK;
    mState.aK = mState.aC ^ mState.aK;
    mState.aC = mState.ag & ~mState.aK;
    mState.aC = mState.bz ^ mState.aC;
    mState.X = mState.aC ^ mState.X;
    mState.bI = mState.X | mState.bI;
    mState.bI = mState.aV ^ mState.bI;
    mState.bI = mState.bE | mState.bI;
    mState.au = mState.X | mState.au;
    mState.au = mState.bx ^ mState.au;
    mState.bU = mState.X | mState.bU;
    mState.bU = mState.ao ^ mState.bU;
    mState.bU = mState.bU & ~mState.bE;
    mState.bO = mState.bO & ~mState.X;
    mState.bO = mState.aW ^ mState.bO;
    mState.aw = mState.X | mState.aw;
    mState.aw = mState.bc ^ mState.aw;
    mState.aw = mState.bE | mState.aw;
    mState.aw = mState.bO ^ mState.aw;
    // o absorbs aw, and o | E and b & ~o are taken immediately from the new o.
    mState.o = mState.aw ^ mState.o;
    mState.aw = mState.o | mState.E;
    mState.bO = mState.b & ~mState.o;
    mState.bZ = mState.X | mState.bZ;
    mState.bZ = mState.ch ^ mState.bZ;
    mState.bI = mState.bZ ^ mState.bI;
    // a absorbs bI only after every earlier read of a. The steps right after write ac & ~a into
    // five separate fields.
    mState.a = mState.bI ^ mState.a;
    // bI is reused: it becomes i & ~(G & ~a), using the just-updated a.
    mState.bI = mState.G & ~mState.a;
    mState.bI = mState.i & ~mState.bI;
    mState.bZ = mState.ac & ~mState.a;
    mState.ch = mState.ac & ~mState.a;
    mState.bc = mState.ac & mState.a;
    mState.aW = mState.ac & mState.a;
    mState.aW = mState.E & ~mState.aW;
    mState.ao = mState.ac & ~mState.a;
    mState.av = mState.a & mState.av;
    mState.bY = mState.bY & ~mState.a;
    mState.bx = mState.ac & ~mState.a;
    mState.bx = mState.bx & mState.E;
    mState.aV = mState.ac & ~mState.a;
    mState.n = mState.n & ~mState.X;
    mState.n = mState.bX ^ mState.n;
    mState.n = mState.bE | mState.n;
    mState.n = mState.au ^ mState.n;
    // K absorbs n, built from the X-masked bX and au.
    mState.K = mState.n ^ mState.K;
    mState.bV = mState.bV & ~mState.X;
    mState.bV = mState.bw ^ mState.bV;
    mState.bU = mState.bV ^ mState.bU;
    mState.bb = mState.bU ^ mState.bb;
    mState.bU = mState.bb & mState.ce;
    mState.bU = mState.bU & ~mState.c;
    mState.bV = mState.ce ^ mState.bb;
    mState.bV = mState.c | mState.bV;
    mState.bw = mState.bb & mState.I;
    mState.bw = mState.H ^ mState.bw;
    mState.H = mState.bw & ~mState.c;
    mState.n = mState.bb & mState.bk;
    mState.n = mState.c | mState.n;
    mState.au = mState.bb & ~mState.aO;
    mState.au = mState.aI ^ mState.au;
    mState.bi = mState.au ^ mState.bi;
    mState.bi = mState.bi & ~mState.k;
    mState.bi = mState.bU ^ mState.bi;
    mState.bU = mState.bb & ~mState.I;
    mState.bU = mState.aI ^ mState.bU;
    mState.n = mState.bU ^ mState.n;
    mState.bU = mState.bb & mState.I;
    mState.bU = mState.I ^ mState.bU;
    mState.bU = mState.c | mState.bU;
    mState.cg = mState.bb & mState.cg;
    mState.bV = mState.cg ^ mState.bV;
    mState.bV = mState.bV | mState.k;
    mState.cg = mState.bb & mState.I;
    mState.cg = mState.ce ^ mState.cg;
    mState.cg = mState.cg & ~mState.c;
    mState.cg = mState.bw ^ mState.cg;
    mState.cg = mState.cg & ~mState.k;
    mState.cg = mState.n ^ mState.cg;
    mState.n = mState.c | mState.bb;
    mState.n = mState.k & mState.n;
    mState.bw = mState.bb & ~mState.aI;
    mState.bw = mState.I ^ mState.bw;
    mState.bX = mState.c | mState.bw;
    mState.aC = mState.bb & ~mState.I;
    mState.aC = mState.c | mState.aC;
    mState.aC = mState.bw ^ mState.aC;
    // aO still holds A | I, so this is bb & ~(A | I), then XORed with ce = A & ~I.
    mState.aO = mState.bb & ~mState.aO;
    mState.aO = mState.ce ^ mState.aO;
    mState.bw = mState.bb & mState.ce;
    mState.bw = mState.A ^ mState.bw;
    mState.bw = mState.c | mState.bw;
    mState.bw = mState.au ^ mState.bw;
    mState.aX = mState.bw ^ mState.aX;
    mState.bw = mState.bb & ~mState.A;
    mState.bw = mState.aI ^ mState.bw;
    mState.bU = mState.bw ^ mState.bU;
    mState.n = mState.bU ^ mState.n;
    mState.bU = mState.k | mState.bU;
    mState.bU = mState.aC ^ mState.bU;
    mState.H = mState.bw ^ mState.H;
    mState.H = mState.H | mState.k;
    mState.H = mState.aO ^ mState.H;
    mState.aO = mState.bb & ~mState.ce;
    mState.aO = mState.I ^ mState.aO;
    mState.aO = mState.aO & ~mState.c;
    mState.bV = mState.aO ^ mState.bV;
    mState.bk = mState.bb & mState.bk;
    mState.bk = mState.ce ^ mState.bk;
    mState.bX = mState.bk ^ mState.bX;
    mState.ci = mState.bX ^ mState.ci;
    // ag = aK & ~ag consumes the previous ag, and J then absorbs it. The final stretch splits
    // lanes by J, t and B, masked by af, d, R and l.
    mState.ag = mState.aK & ~mState.ag;
    mState.ag = mState.bz ^ mState.ag;
    mState.J = mState.ag ^ mState.J;
    mState.cf = mState.J | mState.cf;
    mState.cf = mState.bD ^ mState.cf;
    mState.cf = mState.cf & mState.R;
    mState.an = mState.an & ~mState.J;
    mState.an = mState.be ^ mState.an;
    mState.ax = mState.J | mState.ax;
    mState.ax = mState.aT ^ mState.ax;
    mState.aT = mState.t & ~mState.J;
    mState.be = mState.t & ~mState.aT;
    mState.bD = mState.d | mState.be;
    mState.ag = mState.B | mState.be;
    mState.be = mState.B | mState.be;
    mState.be = mState.af & mState.be;
    mState.bz = mState.aT & ~mState.B;
    mState.bz = mState.aT ^ mState.bz;
    mState.bz = mState.af & mState.bz;
    mState.cb = mState.cb & ~mState.J;
    mState.cb = mState.bW ^ mState.cb;
    mState.cf = mState.cb ^ mState.cf;
    // g absorbs cf. The cf, cb, bW and aK values that follow are built from the new g together
    // with bs and ai.
    mState.g = mState.cf ^ mState.g;
    mState.cf = mState.g | mState.bs;
    mState.cf = mState.bs ^ mState.cf;
    mState.cb = mState.cf & mState.ai;
    mState.cf = mState.cf & mState.ai;
    mState.bW = mState.ai & ~mState.g;
    mState.bW = mState.aa & ~mState.bW;
    mState.aK = mState.g | mState.bs;
    mState.bX = mState.aK & ~mState.ai;
    mState.aK = mState.ai | mState.aK;
    mState.bk = mState.J ^ mState.B;
    mState.bk = mState.af & mState.bk;
    mState.ce = mState.J & ~mState.B;
    mState.ce = mState.t ^ mState.ce;
    mState.ce = mState.af & ~mState.ce;
    mState.ce = mState.t ^ mState.ce;
    mState.ce = mState.d | mState.ce;
    mState.ce = mState.bz ^ mState.ce;
    mState.ce = mState.ce & ~mState.l;
    mState.bA = mState.J | mState.bA;
    mState.bA = mState.ah ^ mState.bA;
    mState.bA = mState.R & ~mState.bA;
    mState.bA = mState.an ^ mState.bA;
    // bF absorbs bA and then masks the three accumulations that follow: N absorbs bV, T absorbs aX
    // and bE absorbs bi.
    mState.bF = mState.bA ^ mState.bF;
    mState.bV = mState.bV & ~mState.bF;
    mState.bV = mState.n ^ mState.bV;
    mState.N = mState.bV ^ mState.N;
    mState.aX = mState.aX & ~mState.bF;
    mState.aX = mState.ci ^ mState.aX;
    mState.T = mState.aX ^ mState.T;
    mState.aX = mState.c & ~mState.bF;
    mState.bi = mState.bF | mState.bi;
    mState.bi = mState.cg ^ mState.bi;
    mState.bE = mState.bi ^ mState.bE;
    mState.H = mState.bF | mState.H;
    mState.H = mState.bU ^ mState.H;
    // H is assigned, not accumulated: it ends as (bF | H) ^ bU ^ R.
    mState.H = mState.H ^ mState.R;
    mState.bv = mState.bv & ~mState.bF;
    mState.ay = mState.J | mState.ay;
    mState.ay = mState.bd ^ mState.ay;
    mState.ay = mState.ay & mState.R;
    // bd = J ^ t is folded into cd, and bi = J & ~t then feeds aP.
    mState.bd = mState.J ^ mState.t;
    mState.cd = mState.bd ^ mState.cd;
    mState.bU = mState.cd ^ mState.af;
    mState.cd = mState.af | mState.cd;
    mState.bi = mState.J & ~mState.t;
    mState.cg = mState.bi ^ mState.B;
    mState.cg = mState.cg ^ mState.af;
    mState.aP = mState.bi ^ mState.aP;
    mState.be = mState.aP ^ mState.be;
    mState.be = mState.be & ~mState.d;
    mState.ci = mState.bi & ~mState.B;
    mState.bV = mState.bi & ~mState.B;
    mState.bV = mState.aT ^ mState.bV;
    mState.ag = mState.bi ^ mState.ag;
    mState.n = mState.af & ~mState.ag;
    mState.n = mState.bV ^ mState.n;
    mState.be = mState.n ^ mState.be;
    mState.ag = mState.af & mState.ag;
    // n is set to J & ~B twice. The first copy is consumed by bk before the second is masked by
    // af.
    mState.n = mState.J & ~mState.B;
    mState.n = mState.aT ^ mState.n;
    mState.bk = mState.n ^ mState.bk;
    mState.bk = mState.bk & ~mState.d;
    mState.n = mState.J & ~mState.B;
    mState.n = mState.af & ~mState.n;
    mState.bV = mState.B | mState.J;
    mState.bV = mState.aT ^ mState.bV;
    // The last write of the call: bA = (B | J) ^ aT, widened by af. Nothing later in this call
    // reads it.
    mState.bA = mState.bV | mState.af;
  }
}
