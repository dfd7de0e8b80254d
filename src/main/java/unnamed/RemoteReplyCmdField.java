/*
 * Field annotation, kept at run time for reflection, that ties a field to a RemoteReplyCmdCode
 * reply command.
 */
package unnamed;

import com.quanorix.ems2.common.RemoteReplyCmdCode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RemoteReplyCmdField {
    RemoteReplyCmdCode replyCommand();
}
