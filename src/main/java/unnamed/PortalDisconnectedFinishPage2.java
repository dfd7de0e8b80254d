/*
 * Page that only shows the fixed layout for a finished portal disconnection.
 */
package unnamed;

import com.quanorix.ems2.R;

public class PortalDisconnectedFinishPage2  extends LayoutFragment{


	public PortalDisconnectedFinishPage2(){
		setLayoutId(R.layout.portal_disconnected_finish_page);
	}
}
