/*
 * Row type annotated for the Request table, holding a request id with its title and description,
 * plus the KPI id and name and an area string.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;

@Table(Name = "Request")
public class RequestInfo extends BaseInfo {

    private static final long serialVersionUID = -6587633345682756885L;

    @Column
    public long RequestId;

    @Column
    public String RequestTitle;

    @Column
    public String RequestDescription;

    @Column
    public int KPIId;

    @Column
    public String KPIName;

    @Column
    public String Area;

}
