/*
 * An entity mapped to the Bundles table. Each row pairs a primary-key string with the Base64 text
 * that BundleController produces from a compressed, marshalled Bundle.
 */
package vn.com.welrinix.library.bundle;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(Name = "Bundles")
public class BundleInfo extends EntityInfo {

    private static final long serialVersionUID = -2558949589602185379L;

    /**
     * The key is the row's primary key, and the controller's queries and deletes match on this
     * column.
     */
    @Column(IsPrimaryKey = true)
    private String BundleKey;

    @Column
    private String BundleValue;

    public String getBundleKey() {
        return BundleKey;
    }

    public void setBundleKey(String BundleKey) {
        this.BundleKey = BundleKey;
    }

    public String getBundleValue() {
        return BundleValue;
    }

    public void setBundleValue(String BundleValue) {
        this.BundleValue = BundleValue;
    }
}
