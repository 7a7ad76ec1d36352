package vn.com.quademex.umer.oldcal;

import java.util.Arrays;
import java.util.List;

import vn.com.quademex.umer.newcal.ISKUItem;

/**
 * Local calculator (MasterList FORMULASWITCH other than 1): hands each audit type (the promotion's
 * formula id) to the formula class whose ResultAudit scores it. Ids no formula names go to the
 * per-division/category PS formula, which scores any promotion.
 */
public class Calculator implements ICalculator {
    private static final List<Integer> CONFORT = Arrays.asList(407, 408, 411, 413, 530, 531, 751, 796);
    private static final List<Integer> HC = Arrays.asList(1115, 1116, 1117);
    private static final List<Integer> HAIR = Arrays.asList(11, 13, 17, 264, 265, 362, 410, 428, 435, 436, 437, 440, 441, 462, 463, 484, 485, 486, 495, 496, 506, 507, 509, 524, 526, 527, 750,
            918, 919, 920, 937, 938, 945, 946, 947, 948, 949, 950, 951, 952, 953, 954, 955, 956, 957, 958, 959, 960, 961, 962, 1098, 1101, 1102);
    private static final List<Integer> KNORR = Arrays.asList(9, 256, 270, 309, 352, 353, 364, 414, 417, 423, 426, 427, 487, 488, 489, 513, 514, 525, 532, 746, 747, 748, 749, 931, 932);
    private static final List<Integer> LIPTON = Arrays.asList(357, 358, 371, 415, 447, 528, 529);
    private static final List<Integer> MASSIVE = Arrays.asList(1112, 1113, 1114, 1186, 1187, 1188, 1189, 1190, 1191);
    private static final List<Integer> OCD = Arrays.asList(963, 964, 965, 966, 967, 968, 969);
    private static final List<Integer> ORAL = Arrays.asList(298, 308, 373, 374, 376, 409, 788, 789, 790, 791, 792, 793, 794, 795, 797, 925, 926, 935, 936, 1183, 1184, 1185);

    @Override
    public List<ICalculatorResult> calculator(int AuditType, List<ISKUItem> Products) {
        if (CONFORT.contains(AuditType)) return ConfortFormular.ResultAudit(AuditType, Products);
        if (HC.contains(AuditType)) return HCForm.ResultAudit(AuditType, Products);
        if (HAIR.contains(AuditType)) return HairFormular.ResultAudit(AuditType, Products);
        if (KNORR.contains(AuditType)) return KnorrFormular.ResultAudit(AuditType, Products);
        if (LIPTON.contains(AuditType)) return LiptonFormular.ResultAudit(AuditType, Products);
        if (MASSIVE.contains(AuditType)) return MassiveForm.ResultAudit(AuditType, Products);
        if (OCD.contains(AuditType)) return OCDFormular2.ResultAudit(AuditType, Products);
        if (ORAL.contains(AuditType)) return OralFormular.ResultAudit(AuditType, Products);
        return PSFormularV2.ResultAudit(AuditType, Products);
    }

    /**
     * "REQUEST" gives the other-KPI query over RequestDetail rd, Request r and RequestResults rr with
     * the @ShopId, @Area and @AuditDate tokens RequestContext fills in. It ends after its joins, as
     * callers append their own where / order by. The Request tables hold no promotion column, so
     * the promotion ids select nothing here.
     */
    @Override
    public String dynamic_query(String query, String productIDs) {
        if (!"REQUEST".equals(query)) return "";
        return " select r.KPIId,r.KPIName,rd.ItemName, rd.ItemId,rd.RequestId,rd.BooleanField BooleanFieldIN,rd.TextField TextFieldIN,rd.ValueField ValueFieldIN,rd.ImageField ImageFieldIN,rd.BooleanField,r.RequestTitle,rr.FieldBoolean,rr.FieldText,rr.FieldNumber,rr.FieldImage  from RequestDetail rd"
                + " join Request r on (r.RequestId=rd.RequestId and r.Area ='@Area')"
                + " left join RequestResults rr on (rr.ShopId=@ShopId and rr.RequestDate=@AuditDate and rr.ItemId=rd.ItemId)";
    }
}
