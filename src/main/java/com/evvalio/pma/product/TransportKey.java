/*
 * Describes a transport key by its data item name, key name, type code, area and padding, and
 * copies its state to and from a TransportKeyBean. The key name can be overridden per product
 * through the product's platform-specific data. Loading and building a bean carry only the name,
 * type, data item name and padding; area and the product links are not transferred in either
 * direction.
 */
package com.evvalio.pma.product;

import com.evvalio.pma.configbeans.TransportKeyBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.security.Padding;

import java.math.BigDecimal;

import org.eclipse.persistence.sessions.UnitOfWork;

public class TransportKey 
{
    private String dataItemName;
    private String tkName;
    private int tkType;

    private Area area;
    
    private PMAProduct tl_uploadProduct;
    private PMAProduct tl_issuerProduct;

    private Padding padding;
    
    private BigDecimal primaryKey;
    
    /**
     * These are the only type codes; isValidTKType rejects any other value and getStringTKType
     * reports it as UNKNOWN.
     */
    public static final int SECURE = 1;
    public static final int CONFIDENTIAL = 2;
    
    public TransportKey()
    {
    }
    
    public TransportKey(String dataItemName, String tkName, int tkType, Area area)
    {
        this.dataItemName = dataItemName;
        this.tkName = tkName;
        this.tkType = tkType;
        this.area = area;
    }

    public void set_tlUploadProduct(PMAProduct product)
    {
        tl_uploadProduct = product;
    }
    
    public void set_tlIssuerProduct(PMAProduct product)
    {
        tl_issuerProduct = product;
    }
       
    public void setPadding(Padding padding)
    {
        this.padding = padding;
    }
    
    public Padding getPadding()
    {
        return padding;
    }
    
    public String getDataItemName() 
    {
        return dataItemName;
    }
    
    /**
     * The element named by tkName in the product's platform-specific data wins when present; for
     * example, with tkName "K1" and an element K1, that element's value is returned. The product
     * must not be null.
     */
    public String getResolvedTKName(PMAProduct product)
    {
        if (product.getPlatformSpecificData() != null && 
                product.getPlatformSpecificData().getElement(this.tkName) != null)
        {
            return (String)product.getPlatformSpecificData().getElement(this.tkName).getValue();
        }
        else
        {
            // No platform specific value, use the name as configured
            return tkName;
        }
    }

    public int getTKType()
    {
        return tkType;
    }

    public String getStringTKType()
    {
        String s;
        
        switch(tkType)
        {
        case SECURE:
            s = "SECURE";
            break;
        case CONFIDENTIAL:
            s = "CONFIDENTIAL";
            break;
        default:
            s = "UNKNOWN";
            break;
        }
        
        return s;
    }
    
    public static boolean isValidTKType(int type)
    {
        if (type == SECURE || type == CONFIDENTIAL)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Padding and area are not included in the text.
     */
    public String toString()
    {
        String s = "Transport key : \n";
        
        s += "\tdata item name : " + dataItemName + "\n";
        s += "\ttk name        : " + tkName + "\n";
        s += "\ttk type        : " + getStringTKType() + "\n";
        
        return s;
    }
    
    public void loadFromConfigBean(UnitOfWork uow, TransportKeyBean bean)
           throws IllegalConstructionException
    {
      tkName = bean.getTkName();
      // The type is copied without validation, so a code other than SECURE or CONFIDENTIAL is kept
      // as it is.
      tkType = bean.getTkType();
      dataItemName = bean.getDataItemName();
      
      // Padding is rebuilt from the bean's front flag and length.
      padding = new Padding(bean.getFrontPadding(),bean.getPaddingLength());
    }

    public TransportKeyBean constructConfigBean() throws IllegalConstructionException
    {
      TransportKeyBean bean = new TransportKeyBean();
    
      bean.setDataItemName(dataItemName);
      bean.setTkName(tkName);
      bean.setTkType(tkType);
      // Padding must have been set by loadFromConfigBean or setPadding before this point,
      // otherwise the call fails with a NullPointerException.
      bean.setFrontPadding(padding.getPaddingFront());
      bean.setPaddingLength(padding.getPaddingLength());
      
      return bean;
    }
}
