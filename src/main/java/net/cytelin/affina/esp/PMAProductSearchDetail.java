/*
 * Plain holder for a product name and a scope name, with getters, setters and a readable toString;
 * both fields start null.
 */
package net.cytelin.affina.esp;

public class PMAProductSearchDetail {
  private String productName;
  private String scopeName;

  public PMAProductSearchDetail() {
  }

  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getScopeName() {
    return scopeName;
  }

  public void setScopeName(String scopeName) {
    this.scopeName = scopeName;
  }

  /**
   * Each field is printed inside single quotes, so a null field appears as 'null'.
   */
  public String toString() {
    return "PMAProductSearchDetail{" +
        "productName='" + productName + '\'' +
        ", scopeName='" + scopeName + '\'' +
        '}';
  }

}
