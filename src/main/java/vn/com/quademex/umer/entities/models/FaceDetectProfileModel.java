/*
 * Entity whose fields, each mapped as a column, hold an employee id and code, a project id, a
 * source app and a system source.
 */
package vn.com.quademex.umer.entities.models;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class FaceDetectProfileModel  extends EntityInfo{
    @Column
    public int employee_id;
    @Column
    public String employee_code;
    @Column
    public String source_app;
    @Column
    public int project_id;
    @Column
    public String system_source;
}
