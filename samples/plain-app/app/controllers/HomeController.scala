package controllers

import javax.inject._
import play.api.mvc._

@Singleton
class HomeController @Inject()(cc: ControllerComponents) extends AbstractController(cc) {
  def index = Action { Ok(views.html.index("Items", Seq("a", "b"))) }
  def show(id: Long) = Action { Ok(id.toString) }
  def create = Action { Created }
  def delete(id: Long) = Action { NoContent }
  def page(n: Int) = Action { Ok(n.toString) }
}
