/*
 * Carries six free-text search fields that select an application (scope, product, name, type,
 * version, id) through getters and setters, with no checks of its own.
 */
package net.cytelin.affina.esp;

public class ApplicationSearchDetail {
  private String scopeName;
  private String productName;
  private String appName;
  private String appType;
  private String appVersion;
  private String appId;

  public ApplicationSearchDetail() {
  }

  public String getScopeName() {
    return scopeName;
  }

  public void setScopeName(String scopeName) {
    this.scopeName = scopeName;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getAppType() {
    return appType;
  }

  public void setAppType(String appType) {
    this.appType = appType;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  /**
   * Each value is printed between single quotes, so an unset field shows as 'null' and an empty
   * one as ''.
   */
  public String toString() {
    return "ApplicationSearchDetail{" +
        "scopeName='" + scopeName + '\'' +
        ", productName='" + productName + '\'' +
        ", appName='" + appName + '\'' +
        ", appType='" + appType + '\'' +
        ", appVersion='" + appVersion + '\'' +
        ", appId='" + appId + '\'' +
        '}';
  }

}
