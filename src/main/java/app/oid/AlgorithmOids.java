/*
 * Holds fixed ASN.1 object identifiers as interface constants, each built from ROOT_OID by
 * appending one or two dotted components.
 */
package app.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Object identifiers under the 1.2.643.2.2 arc.
 */
public interface AlgorithmOids {
    /**
     * Interface fields are static and set in textual order, so the root must be declared before
     * the branches that read it.
     */
    ASN1ObjectIdentifier ROOT_OID = new ASN1ObjectIdentifier("1.2.643.2.2");
    /**
     * branch appends to the root, so this is 1.2.643.2.2.9; names follow the appended components,
     * so OID_31_4 is 1.2.643.2.2.31.4.
     */
    ASN1ObjectIdentifier OID_9 = ROOT_OID.branch("9");
    ASN1ObjectIdentifier OID_10 = ROOT_OID.branch("10");
    ASN1ObjectIdentifier OID_13_0 = ROOT_OID.branch("13.0");
    ASN1ObjectIdentifier OID_13_1 = ROOT_OID.branch("13.1");
    ASN1ObjectIdentifier OID_21 = ROOT_OID.branch("21");
    ASN1ObjectIdentifier OID_31_0 = ROOT_OID.branch("31.0");
    ASN1ObjectIdentifier OID_31_1 = ROOT_OID.branch("31.1");
    ASN1ObjectIdentifier OID_31_2 = ROOT_OID.branch("31.2");
    ASN1ObjectIdentifier OID_31_3 = ROOT_OID.branch("31.3");
    ASN1ObjectIdentifier OID_31_4 = ROOT_OID.branch("31.4");
    /**
     * Declaration order differs from numeric order; OID_20 after the 31 group is fine since each
     * constant depends only on ROOT_OID.
     */
    ASN1ObjectIdentifier OID_20 = ROOT_OID.branch("20");
    ASN1ObjectIdentifier OID_19 = ROOT_OID.branch("19");
    ASN1ObjectIdentifier OID_4 = ROOT_OID.branch("4");
    ASN1ObjectIdentifier OID_3 = ROOT_OID.branch("3");
    ASN1ObjectIdentifier OID_30_1 = ROOT_OID.branch("30.1");
    ASN1ObjectIdentifier OID_32_2 = ROOT_OID.branch("32.2");
    ASN1ObjectIdentifier OID_32_3 = ROOT_OID.branch("32.3");
    ASN1ObjectIdentifier OID_32_4 = ROOT_OID.branch("32.4");
    ASN1ObjectIdentifier OID_32_5 = ROOT_OID.branch("32.5");
    ASN1ObjectIdentifier OID_33_1 = ROOT_OID.branch("33.1");
    ASN1ObjectIdentifier OID_33_2 = ROOT_OID.branch("33.2");
    ASN1ObjectIdentifier OID_33_3 = ROOT_OID.branch("33.3");
    ASN1ObjectIdentifier OID_35_1 = ROOT_OID.branch("35.1");
    ASN1ObjectIdentifier OID_35_2 = ROOT_OID.branch("35.2");
    ASN1ObjectIdentifier OID_35_3 = ROOT_OID.branch("35.3");
    ASN1ObjectIdentifier OID_36_0 = ROOT_OID.branch("36.0");
    ASN1ObjectIdentifier OID_36_1 = ROOT_OID.branch("36.1");
    // Same values as OID_36_0 and OID_36_1
    ASN1ObjectIdentifier OID_36_0_ALT = ROOT_OID.branch("36.0");
    ASN1ObjectIdentifier OID_36_1_ALT = ROOT_OID.branch("36.1");
    ASN1ObjectIdentifier OID_96 = ROOT_OID.branch("96");
    ASN1ObjectIdentifier OID_98 = ROOT_OID.branch("98");
}
