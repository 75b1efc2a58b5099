<?xml version="1.0" encoding="UTF-8"?>
<!-- The parts of a new portlet class: its superclass, its imports and the methods that the
     method stub checkboxes filter by name. -->
<aw:template xmlns:aw="http://www.privavik.com/templates">
  <aw:superclass name="javax.portlet.GenericPortlet"/>
  <aw:import name="java.io.IOException"/>
  <aw:import name="java.io.PrintWriter"/>
  <aw:import name="javax.portlet.ActionRequest"/>
  <aw:import name="javax.portlet.ActionResponse"/>
  <aw:import name="javax.portlet.PortletException"/>
  <aw:import name="javax.portlet.PortletRequestDispatcher"/>
  <aw:import name="javax.portlet.RenderRequest"/>
  <aw:import name="javax.portlet.RenderResponse"/>
  <aw:method name="init"><![CDATA[
/**
 * Called by the portlet container when the portlet is put into service.
 */
public void init() throws PortletException {
	super.init();
}]]></aw:method>
  <aw:method name="destroy"><![CDATA[
/**
 * Called by the portlet container when the portlet is taken out of service.
 */
public void destroy() {
	super.destroy();
}]]></aw:method>
  <aw:method name="processAction"><![CDATA[
/**
 * Handles an action request of the portlet.
 */
public void processAction(ActionRequest request, ActionResponse response)
		throws PortletException, IOException {
	// read the request's parameters and update the portlet's state here
}]]></aw:method>
  <aw:method name="render"><![CDATA[
/**
 * Renders the portlet in its current mode.
 */
public void render(RenderRequest request, RenderResponse response)
		throws PortletException, IOException {
	super.render(request, response);
}]]></aw:method>
</aw:template>
