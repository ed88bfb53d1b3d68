/*
 * Serves the index page by rendering the index template with status 200.
 */
package controllers;

import play.mvc.*;

public class HomeController extends Controller {

    public Result index() {
        return ok(views.html.index.render());
    }
}
