package co.melnoria.components.jdbc.sort;

/**
 * a requested sort: the column name as the client sent it and its direction
 */
public class OrderByColumn {

  private String column;
  private OrderByDirection direction;

  public OrderByColumn() {
  }

  public OrderByColumn(String column, OrderByDirection direction) {
    this.column = column;
    this.direction = direction;
  }

  public String getColumn() {
    return column;
  }

  public void setColumn(String column) {
    this.column = column;
  }

  public OrderByDirection getDirection() {
    return direction;
  }

  public void setDirection(OrderByDirection direction) {
    this.direction = direction;
  }

}
