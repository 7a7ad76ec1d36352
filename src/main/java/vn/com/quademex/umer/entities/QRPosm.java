/*
 * Declares no fields, methods or mapping annotations and does not extend BaseInfo.
 */
package vn.com.quademex.umer.entities;

public class QRPosm {
}
