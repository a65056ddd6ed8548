-- Schema and seed data of the shop database `coltexpress` (MariaDB / MySQL).
-- Load into an empty database: mariadb coltexpress < src/main/resources/sql/coltexpress.sql
SET SESSION sql_mode = 'STRICT_TRANS_TABLES,NO_ENGINE_SUBSTITUTION';
SET FOREIGN_KEY_CHECKS = 0;

CREATE TABLE `system` (
  `SystemID` tinyint(1) NOT NULL,
  `Version` varchar(10) NOT NULL,
  `CreatedID` varchar(15) DEFAULT NULL,
  `CreatedDate` datetime DEFAULT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`SystemID`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `site` (
  `SiteCode` varchar(15) NOT NULL,
  `SiteName` varchar(45) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`SiteCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

-- Every right name the program checks; the seed fills it.
CREATE TABLE `access` (
  `AccessName` varchar(100) NOT NULL,
  `Status` char(1) NOT NULL,
  `CreatedDate` date NOT NULL,
  PRIMARY KEY (`AccessName`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `usergroup` (
  `GroupCode` varchar(15) NOT NULL,
  `GroupName` varchar(45) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`GroupCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

-- The rights each access group holds.
CREATE TABLE `usergroupaccess` (
  `GroupCode` varchar(15) NOT NULL,
  `AccessName` varchar(100) NOT NULL,
  PRIMARY KEY (`GroupCode`, `AccessName`),
  CONSTRAINT `FK_UsergroupAccess_GroupCode` FOREIGN KEY (`GroupCode`) REFERENCES `usergroup` (`GroupCode`),
  CONSTRAINT `FK_UsergroupAccess_AccessName` FOREIGN KEY (`AccessName`) REFERENCES `access` (`AccessName`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `user` (
  `UserCode` varchar(15) NOT NULL,
  `UserName` varchar(45) NOT NULL,
  `Password` varchar(45) NOT NULL,
  `GroupCode` varchar(15) NOT NULL,
  `SiteCode` varchar(15) DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`UserCode`),
  CONSTRAINT `FK_User_GroupCode` FOREIGN KEY (`GroupCode`) REFERENCES `usergroup` (`GroupCode`),
  CONSTRAINT `FK_User_SiteCode` FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `series` (
  `SeriesCode` varchar(15) NOT NULL,
  `Prefix` varchar(10) NOT NULL,
  `NextNumber` int(11) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`SeriesCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `transactiontype` (
  `TypeCode` varchar(15) NOT NULL,
  `TypeDesc` varchar(45) NOT NULL,
  `SeriesCode` varchar(15) DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`TypeCode`),
  CONSTRAINT `FK_TransactionType_SeriesCode` FOREIGN KEY (`SeriesCode`) REFERENCES `series` (`SeriesCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `brand` (
  `BrandCode` char(1) NOT NULL,
  `BrandName` varchar(45) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`BrandCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `unitofmeasure` (
  `UnitOfMeasureCode` varchar(15) NOT NULL,
  `UnitOfMeasureDesc` varchar(45) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`UnitOfMeasureCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `category` (
  `CategoryCode` varchar(15) NOT NULL,
  `CategoryName` varchar(45) NOT NULL,
  `Status` char(1) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`CategoryCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `itemgroup` (
  `ItemGroupCode` varchar(15) NOT NULL,
  `ItemGroupInternalCode` varchar(15) NOT NULL,
  `ItemGroupDesc` varchar(45) NOT NULL,
  `CategoryCode` varchar(15) DEFAULT NULL,
  `Inventory` int(11) NOT NULL,
  `SeriesCode` varchar(15) DEFAULT NULL,
  `SiteCode` varchar(15) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`ItemGroupCode`),
  KEY `FK_ItemGroup_CategoryCode_idx` (`CategoryCode`),
  CONSTRAINT `FK_ItemGroup_CategoryCode` FOREIGN KEY (`CategoryCode`) REFERENCES `category` (`CategoryCode`),
  CONSTRAINT `FK_ItemGroup_SeriesCode` FOREIGN KEY (`SeriesCode`) REFERENCES `series` (`SeriesCode`),
  CONSTRAINT `FK_ItemGroup_SiteCode` FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `item` (
  `ItemCode` varchar(45) NOT NULL,
  `ItemDesc` varchar(100) NOT NULL,
  `ItemSpecs` varchar(100) DEFAULT NULL,
  `Type` char(1) NOT NULL,
  `ItemGroupCode` varchar(15) NOT NULL,
  `BuyUnit` varchar(15) NOT NULL,
  `UseUnit` varchar(15) NOT NULL,
  `Conversion` float NOT NULL,
  `Cost` double DEFAULT NULL,
  `SellingPrice1` double DEFAULT NULL,
  `SellingPrice2` double DEFAULT NULL,
  `SellingPrice3` double DEFAULT NULL,
  `Color` varchar(45) DEFAULT NULL,
  `Sizes` varchar(45) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`ItemCode`),
  CONSTRAINT `FK_Item_Type` FOREIGN KEY (`Type`) REFERENCES `brand` (`BrandCode`),
  CONSTRAINT `FK_Item_ItemGroupCode` FOREIGN KEY (`ItemGroupCode`) REFERENCES `itemgroup` (`ItemGroupCode`),
  CONSTRAINT `FK_Item_BuyUnit` FOREIGN KEY (`BuyUnit`) REFERENCES `unitofmeasure` (`UnitOfMeasureCode`),
  CONSTRAINT `FK_Item_UseUnit` FOREIGN KEY (`UseUnit`) REFERENCES `unitofmeasure` (`UnitOfMeasureCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `itemprice` (
  `ItemPriceID` int(11) NOT NULL AUTO_INCREMENT,
  `ItemCode` varchar(45) NOT NULL,
  `EffectivityDate` date NOT NULL,
  `Price` double NOT NULL,
  `Cost` double DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`ItemPriceID`),
  CONSTRAINT `FK_ItemPrice_ItemCode` FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

-- Components of an item: Item1 is made of Quantity of Item2.
CREATE TABLE `itemitem` (
  `ItemItemID` int(11) NOT NULL AUTO_INCREMENT,
  `Item1` varchar(45) NOT NULL,
  `Item2` varchar(45) NOT NULL,
  `Quantity` double NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`ItemItemID`),
  CONSTRAINT `FK_ItemItem_Item1` FOREIGN KEY (`Item1`) REFERENCES `item` (`ItemCode`),
  CONSTRAINT `FK_ItemItem_Item2` FOREIGN KEY (`Item2`) REFERENCES `item` (`ItemCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `supplier` (
  `SupplierCode` varchar(15) NOT NULL,
  `SupplierName` varchar(100) NOT NULL,
  `Address` varchar(100) DEFAULT NULL,
  `ContactNo` varchar(45) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`SupplierCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `salesman` (
  `SalesManCode` varchar(15) NOT NULL,
  `SalesmanName` varchar(45) NOT NULL,
  `Status` char(1) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`SalesManCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `terms` (
  `TermCode` varchar(15) NOT NULL,
  `TermDesc` varchar(45) NOT NULL,
  `Days` int(11) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`TermCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `customer` (
  `CustomerCode` varchar(15) NOT NULL,
  `CustomerName` varchar(100) NOT NULL,
  `Type` varchar(1) NOT NULL DEFAULT ' ', -- ' ' (no brand) must survive: CHAR drops trailing spaces
  `TermCode` varchar(15) DEFAULT NULL,
  `SalesManCode` varchar(15) DEFAULT NULL,
  `CreditLimit` double DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`CustomerCode`),
  CONSTRAINT `FK_Customer_TermCode` FOREIGN KEY (`TermCode`) REFERENCES `terms` (`TermCode`),
  CONSTRAINT `FK_Customer_SalesManCode` FOREIGN KEY (`SalesManCode`) REFERENCES `salesman` (`SalesManCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `bank` (
  `BankCode` varchar(15) NOT NULL,
  `BankName` varchar(45) NOT NULL,
  `Branch` varchar(45) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `ContractFile` longblob DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`BankCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `receivingsummary` (
  `ReceivingNo` varchar(30) NOT NULL,
  `SupplierCode` varchar(15) DEFAULT NULL,
  `SiteCode` varchar(15) NOT NULL,
  `TypeCode` varchar(15) DEFAULT NULL,
  `ReceiptNo` varchar(45) DEFAULT NULL,
  `ActualReceivedDate` datetime DEFAULT NULL,
  `Remarks` varchar(100) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `PreparedBy` varchar(15) NOT NULL,
  `ApprovedBy` varchar(15) DEFAULT NULL,
  `ApprovedDate` datetime DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`ReceivingNo`),
  CONSTRAINT `FK_ReceivingSummary_SupplierCode` FOREIGN KEY (`SupplierCode`) REFERENCES `supplier` (`SupplierCode`),
  CONSTRAINT `FK_ReceivingSummary_SiteCode` FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`),
  CONSTRAINT `FK_ReceivingSummary_TypeCode` FOREIGN KEY (`TypeCode`) REFERENCES `transactiontype` (`TypeCode`),
  CONSTRAINT `FK_ReceivingSummary_PreparedBy` FOREIGN KEY (`PreparedBy`) REFERENCES `user` (`UserCode`),
  CONSTRAINT `FK_ReceivingSummary_ApprovedBy` FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `receiving` (
  `ReceivingID` bigint(20) NOT NULL AUTO_INCREMENT,
  `ReceivingNo` varchar(30) NOT NULL,
  `ItemCode` varchar(45) NOT NULL,
  `ReceivedQuantity` double NOT NULL,
  `IssuedQuantity` double NOT NULL DEFAULT 0,
  `Price` double NOT NULL DEFAULT 0,
  `CurrentMileage` double NOT NULL DEFAULT 0,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`ReceivingID`),
  CONSTRAINT `FK_Receiving_ReceivingNo` FOREIGN KEY (`ReceivingNo`) REFERENCES `receivingsummary` (`ReceivingNo`),
  CONSTRAINT `FK_Receiving_ItemCode` FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `withdrawalsummary` (
  `WithdrawalNo` varchar(30) NOT NULL,
  `SiteCode` varchar(15) NOT NULL,
  `TypeCode` varchar(15) DEFAULT NULL,
  `DocumentNo` varchar(45) DEFAULT NULL,
  `DocumentDate` datetime NOT NULL,
  `DeliveryDate` date DEFAULT NULL,
  `ApprovedDate` datetime DEFAULT NULL,
  `Discount` float DEFAULT NULL,
  `EWT` bit(1) NOT NULL,
  `DiscountAmount` double DEFAULT NULL,
  `StatementNo` varchar(20) DEFAULT NULL,
  `StatementDate` date DEFAULT NULL,
  `Remarks` varchar(255) DEFAULT NULL,
  `CounterNo` varchar(20) DEFAULT NULL,
  `RemittanceNo` varchar(45) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `TermCode` varchar(15) DEFAULT NULL,
  `CustomerCode` varchar(15) DEFAULT NULL,
  `SalesManCode` varchar(15) DEFAULT NULL,
  `SalesManCode2` varchar(15) DEFAULT NULL,
  `DiscountCode1` varchar(45) DEFAULT NULL,
  `DiscountCode2` varchar(45) DEFAULT NULL,
  `PreparedBy` varchar(15) NOT NULL,
  `ApprovedBy` varchar(15) DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`WithdrawalNo`),
  CONSTRAINT `FK_WithdrawalSummary_SiteCode` FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`),
  CONSTRAINT `FK_WithdrawalSummary_TypeCode` FOREIGN KEY (`TypeCode`) REFERENCES `transactiontype` (`TypeCode`),
  CONSTRAINT `FK_WithdrawalSummary_TermCode` FOREIGN KEY (`TermCode`) REFERENCES `terms` (`TermCode`),
  CONSTRAINT `FK_WithdrawalSummary_CustomerCode` FOREIGN KEY (`CustomerCode`) REFERENCES `customer` (`CustomerCode`),
  CONSTRAINT `FK_WithdrawalSummary_SalesManCode` FOREIGN KEY (`SalesManCode`) REFERENCES `salesman` (`SalesManCode`),
  CONSTRAINT `FK_WithdrawalSummary_SalesManCode2` FOREIGN KEY (`SalesManCode2`) REFERENCES `salesman` (`SalesManCode`),
  CONSTRAINT `FK_WithdrawalSummary_PreparedBy` FOREIGN KEY (`PreparedBy`) REFERENCES `user` (`UserCode`),
  CONSTRAINT `FK_WithdrawalSummary_ApprovedBy` FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `memo` (
  `MemoNo` varchar(30) NOT NULL,
  `MemoDate` date NOT NULL,
  `SupplierCode` varchar(15) DEFAULT NULL,
  `CustomerCode` varchar(15) DEFAULT NULL,
  `ReceivingNo` varchar(30) DEFAULT NULL,
  `WithdrawalNo` varchar(30) DEFAULT NULL,
  `Amount` double NOT NULL DEFAULT 0,
  `Remarks` varchar(255) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `PreparedBy` varchar(15) NOT NULL,
  `ApprovedBy` varchar(15) DEFAULT NULL,
  `ApprovedDate` datetime DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`MemoNo`),
  CONSTRAINT `FK_Memo_SupplierCode` FOREIGN KEY (`SupplierCode`) REFERENCES `supplier` (`SupplierCode`),
  CONSTRAINT `FK_Memo_CustomerCode` FOREIGN KEY (`CustomerCode`) REFERENCES `customer` (`CustomerCode`),
  CONSTRAINT `FK_Memo_ReceivingNo` FOREIGN KEY (`ReceivingNo`) REFERENCES `receivingsummary` (`ReceivingNo`),
  CONSTRAINT `FK_Memo_WithdrawalNo` FOREIGN KEY (`WithdrawalNo`) REFERENCES `withdrawalsummary` (`WithdrawalNo`),
  CONSTRAINT `FK_Memo_PreparedBy` FOREIGN KEY (`PreparedBy`) REFERENCES `user` (`UserCode`),
  CONSTRAINT `FK_Memo_ApprovedBy` FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `withdrawal` (
  `WithdrawalID` bigint(20) NOT NULL AUTO_INCREMENT,
  `WithdrawalNo` varchar(30) NOT NULL,
  `Seq` int(11) DEFAULT NULL,
  `ItemCode` varchar(45) DEFAULT NULL,
  `OriginalItem` varchar(45) DEFAULT NULL,
  `ReceivingID` bigint(20) DEFAULT NULL,
  `MemoNo` varchar(30) DEFAULT NULL,
  `Size` varchar(45) DEFAULT NULL,
  `ReleasedQuantity` double NOT NULL,
  `ReceivedQuantity` double DEFAULT NULL,
  `ReturnQuantity` double DEFAULT NULL,
  `VariancePercent` float DEFAULT NULL,
  `Price` double NOT NULL,
  `Percentage1` float DEFAULT NULL,
  `Percentage2` float DEFAULT NULL,
  `Percentage3` float DEFAULT NULL,
  `Percentage4` float DEFAULT NULL,
  `Percentage5` float DEFAULT NULL,
  `DiscountPercent` double DEFAULT NULL,
  `DiscountAmount` double DEFAULT NULL,
  `DiscountAmount2` double DEFAULT NULL,
  `PaidAmount` double NOT NULL,
  `Amount` double NOT NULL,
  `OldAmount` double DEFAULT NULL,
  `Remarks` varchar(100) DEFAULT NULL,
  `Memo` varchar(100) DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`WithdrawalID`),
  CONSTRAINT `FK_Withdrawal_WithdrawalNo` FOREIGN KEY (`WithdrawalNo`) REFERENCES `withdrawalsummary` (`WithdrawalNo`),
  CONSTRAINT `FK_Withdrawal_ItemCode` FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`),
  CONSTRAINT `FK_Withdrawal_OriginalItem` FOREIGN KEY (`OriginalItem`) REFERENCES `item` (`ItemCode`),
  CONSTRAINT `FK_Withdrawal_ReceivingID` FOREIGN KEY (`ReceivingID`) REFERENCES `receiving` (`ReceivingID`),
  CONSTRAINT `FK_Withdrawal_MemoNo` FOREIGN KEY (`MemoNo`) REFERENCES `memo` (`MemoNo`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `payment` (
  `PaymentID` bigint(20) NOT NULL AUTO_INCREMENT,
  `WithdrawalNo` varchar(30) NOT NULL,
  `PaidAmount` double NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`PaymentID`),
  CONSTRAINT `FK_Payment_WithdrawalNo` FOREIGN KEY (`WithdrawalNo`) REFERENCES `withdrawalsummary` (`WithdrawalNo`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

-- Payments of a sales delivery; PaymentType M cash, C check, O and 0 others.
CREATE TABLE `paymentdetails` (
  `PaymentDetailsID` bigint(20) NOT NULL AUTO_INCREMENT,
  `WithdrawalNo` varchar(30) NOT NULL,
  `PaymentDate` date DEFAULT NULL,
  `PaymentDesc` varchar(45) DEFAULT NULL,
  `PaymentType` char(1) DEFAULT NULL,
  `CheckNo` varchar(45) DEFAULT NULL,
  `BankCode` varchar(15) DEFAULT NULL,
  `DepositDate` date DEFAULT NULL,
  `Amount` double NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`PaymentDetailsID`),
  CONSTRAINT `FK_PaymentDetails_WithdrawalNo` FOREIGN KEY (`WithdrawalNo`) REFERENCES `withdrawalsummary` (`WithdrawalNo`),
  CONSTRAINT `FK_PaymentDetails_BankCode` FOREIGN KEY (`BankCode`) REFERENCES `bank` (`BankCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `withdrawalreturn` (
  `ReturnNo` varchar(30) NOT NULL,
  `CustomerCode` varchar(15) DEFAULT NULL,
  `SiteCode` varchar(15) NOT NULL,
  `DocumentNo` varchar(45) DEFAULT NULL,
  `ReturnDate` date NOT NULL,
  `Status` char(1) NOT NULL,
  `PreparedBy` varchar(15) NOT NULL,
  `ApprovedBy` varchar(15) DEFAULT NULL,
  `ApprovedDate` datetime DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`ReturnNo`),
  CONSTRAINT `FK_WithdrawalReturn_CustomerCode` FOREIGN KEY (`CustomerCode`) REFERENCES `customer` (`CustomerCode`),
  CONSTRAINT `FK_WithdrawalReturn_SiteCode` FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`),
  CONSTRAINT `FK_WithdrawalReturn_PreparedBy` FOREIGN KEY (`PreparedBy`) REFERENCES `user` (`UserCode`),
  CONSTRAINT `FK_WithdrawalReturn_ApprovedBy` FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `withdrawalreturndetail` (
  `WithdrawalReturnDetailID` bigint(20) NOT NULL AUTO_INCREMENT,
  `ReturnNo` varchar(30) NOT NULL,
  `WithdrawalID` bigint(20) NOT NULL,
  `Quantity` double NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`WithdrawalReturnDetailID`),
  CONSTRAINT `FK_WithdrawalReturnDetail_ReturnNo` FOREIGN KEY (`ReturnNo`) REFERENCES `withdrawalreturn` (`ReturnNo`),
  CONSTRAINT `FK_WithdrawalReturnDetail_WithdrawalID` FOREIGN KEY (`WithdrawalID`) REFERENCES `withdrawal` (`WithdrawalID`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `transfersummary` (
  `TransferNo` varchar(20) NOT NULL,
  `TransferDate` date NOT NULL,
  `SiteCode1` varchar(15) NOT NULL,
  `SiteCode2` varchar(15) NOT NULL,
  `DocumentNo` varchar(45) DEFAULT NULL,
  `DocumentDate` datetime DEFAULT NULL,
  `Remarks` varchar(100) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `PreparedBy` varchar(15) NOT NULL,
  `ApprovedBy` varchar(15) DEFAULT NULL,
  `ApprovedDate` datetime DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`TransferNo`),
  CONSTRAINT `FK_TransferSummary_SiteCode1` FOREIGN KEY (`SiteCode1`) REFERENCES `site` (`SiteCode`),
  CONSTRAINT `FK_TransferSummary_SiteCode2` FOREIGN KEY (`SiteCode2`) REFERENCES `site` (`SiteCode`),
  CONSTRAINT `FK_TransferSummary_PreparedBy` FOREIGN KEY (`PreparedBy`) REFERENCES `user` (`UserCode`),
  CONSTRAINT `FK_TransferSummary_ApprovedBy` FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `transfer` (
  `TransferID` bigint(20) NOT NULL AUTO_INCREMENT,
  `TransferNo` varchar(20) NOT NULL,
  `Seq` int(11) DEFAULT NULL,
  `ItemCode` varchar(45) NOT NULL,
  `RequestID` bigint(20) DEFAULT NULL,
  `Requested` double DEFAULT NULL,
  `Quantity` double NOT NULL,
  `Price` double NOT NULL,
  `Amount` double NOT NULL,
  `Remarks` varchar(100) DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`TransferID`),
  CONSTRAINT `FK_Transfer_TransferNo` FOREIGN KEY (`TransferNo`) REFERENCES `transfersummary` (`TransferNo`),
  CONSTRAINT `FK_Transfer_ItemCode` FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `purchasingsummary` (
  `PurchasingNo` varchar(30) NOT NULL,
  `SupplierCode` varchar(15) DEFAULT NULL,
  `SiteCode` varchar(15) NOT NULL,
  `PurchasingDate` date NOT NULL,
  `Remarks` varchar(100) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `PreparedBy` varchar(15) NOT NULL,
  `ApprovedBy` varchar(15) DEFAULT NULL,
  `ApprovedDate` datetime DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`PurchasingNo`),
  CONSTRAINT `FK_PurchasingSummary_SupplierCode` FOREIGN KEY (`SupplierCode`) REFERENCES `supplier` (`SupplierCode`),
  CONSTRAINT `FK_PurchasingSummary_SiteCode` FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`),
  CONSTRAINT `FK_PurchasingSummary_PreparedBy` FOREIGN KEY (`PreparedBy`) REFERENCES `user` (`UserCode`),
  CONSTRAINT `FK_PurchasingSummary_ApprovedBy` FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `purchasing` (
  `PurchasingID` bigint(20) NOT NULL AUTO_INCREMENT,
  `PurchasingNo` varchar(30) NOT NULL,
  `ItemCode` varchar(45) NOT NULL,
  `Quantity` double NOT NULL,
  `Price` double NOT NULL,
  `Amount` double NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`PurchasingID`),
  CONSTRAINT `FK_Purchasing_PurchasingNo` FOREIGN KEY (`PurchasingNo`) REFERENCES `purchasingsummary` (`PurchasingNo`),
  CONSTRAINT `FK_Purchasing_ItemCode` FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

-- Inventory stock take: a count of items at a site; approving posts the differences as an
-- adjustment (AdjustmentNo).
CREATE TABLE `inventorysummary` (
  `InventoryNo` varchar(30) NOT NULL,
  `SiteCode` varchar(15) NOT NULL,
  `InventoryDate` date NOT NULL,
  `Remarks` varchar(100) DEFAULT NULL,
  `Status` char(1) NOT NULL,
  `AdjustmentNo` varchar(30) DEFAULT NULL,
  `PreparedBy` varchar(15) NOT NULL,
  `ApprovedBy` varchar(15) DEFAULT NULL,
  `ApprovedDate` datetime DEFAULT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`InventoryNo`),
  CONSTRAINT `FK_InventorySummary_SiteCode` FOREIGN KEY (`SiteCode`) REFERENCES `site` (`SiteCode`),
  CONSTRAINT `FK_InventorySummary_AdjustmentNo` FOREIGN KEY (`AdjustmentNo`) REFERENCES `withdrawalsummary` (`WithdrawalNo`),
  CONSTRAINT `FK_InventorySummary_PreparedBy` FOREIGN KEY (`PreparedBy`) REFERENCES `user` (`UserCode`),
  CONSTRAINT `FK_InventorySummary_ApprovedBy` FOREIGN KEY (`ApprovedBy`) REFERENCES `user` (`UserCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

CREATE TABLE `inventorydetail` (
  `InventoryDetailID` bigint(20) NOT NULL AUTO_INCREMENT,
  `InventoryNo` varchar(30) NOT NULL,
  `ItemCode` varchar(45) NOT NULL,
  `OnHand` double NOT NULL,
  `Counted` double NOT NULL,
  `CreatedID` varchar(15) NOT NULL,
  `CreatedDate` datetime NOT NULL,
  `UpdatedID` varchar(15) DEFAULT NULL,
  `UpdatedDate` datetime DEFAULT NULL,
  PRIMARY KEY (`InventoryDetailID`),
  CONSTRAINT `FK_InventoryDetail_InventoryNo` FOREIGN KEY (`InventoryNo`) REFERENCES `inventorysummary` (`InventoryNo`),
  CONSTRAINT `FK_InventoryDetail_ItemCode` FOREIGN KEY (`ItemCode`) REFERENCES `item` (`ItemCode`)
) ENGINE=InnoDB DEFAULT CHARSET=latin1;

SET FOREIGN_KEY_CHECKS = 1;

-- Seed: what starting and the jobs need.
INSERT INTO `system` VALUES (1, '2.17', NULL, NOW(), NULL, NULL);
INSERT INTO `site` VALUES ('MAIN', 'MAIN STORE', 'SYSTEM', NOW(), NULL, NULL);

INSERT INTO `access` (`AccessName`, `Status`, `CreatedDate`)
SELECT CONCAT(f.Name, ' - ', r.Name), 'A', CURDATE()
  FROM (SELECT 'Category' Name UNION SELECT 'Item' UNION SELECT 'Item Group' UNION SELECT 'Unit of Measure'
        UNION SELECT 'Supplier' UNION SELECT 'Customer' UNION SELECT 'Salesman' UNION SELECT 'Bank' UNION SELECT 'Terms'
        UNION SELECT 'User Account' UNION SELECT 'Access Group' UNION SELECT 'Series' UNION SELECT 'Transaction Type' UNION SELECT 'Site'
        UNION SELECT 'Purchase' UNION SELECT 'Receiving' UNION SELECT 'Supplier Memo' UNION SELECT 'Check Printing'
        UNION SELECT 'Sales' UNION SELECT 'Return' UNION SELECT 'Customer Memo' UNION SELECT 'Checks'
        UNION SELECT 'Incoming' UNION SELECT 'Outgoing' UNION SELECT 'Inventory Adjustment' UNION SELECT 'Inventory Stock Take'
        UNION SELECT 'Inventory' UNION SELECT 'Sales Summary' UNION SELECT 'Returns' UNION SELECT 'Items Sold to Customers'
        UNION SELECT 'Inventory All') f
 CROSS JOIN (SELECT 'View' Name UNION SELECT 'Add' UNION SELECT 'Edit' UNION SELECT 'Delete' UNION SELECT 'Approve'
        UNION SELECT 'Print' UNION SELECT 'Edit Approved') r;
INSERT INTO `access` VALUES ('Site - View All', 'A', CURDATE()), ('Sales - Edit Price', 'A', CURDATE()),
  ('Item - View Cost', 'A', CURDATE()), ('Receiving - Print with Cost', 'A', CURDATE());

INSERT INTO `usergroup` VALUES ('MANAGER', 'MANAGER', 'SYSTEM', NOW(), NULL, NULL);
INSERT INTO `usergroupaccess` SELECT 'MANAGER', `AccessName` FROM `access`;
-- The password admin123 is kept as its salted hash (common.LoginInfo.hashPassword).
INSERT INTO `user` VALUES ('admin', 'ADMINISTRATOR', '5vZN6LmdZCozqbp6FjLmBw$uUy259v+lBvmGovDX/pM1Q', 'MANAGER', 'MAIN', 'SYSTEM', NOW(), NULL, NULL);

-- Each form numbers its records from its transaction type's series. Stock take numbers must not
-- start with ST: the stock formulas leave such numbers out.
INSERT INTO `series` VALUES ('DR', 'DR', 1, 'SYSTEM', NOW(), NULL, NULL), ('WR', 'WR', 1, 'SYSTEM', NOW(), NULL, NULL),
  ('PO', 'PO', 1, 'SYSTEM', NOW(), NULL, NULL), ('RR', 'RR', 1, 'SYSTEM', NOW(), NULL, NULL),
  ('CM', 'C', 1, 'SYSTEM', NOW(), NULL, NULL), ('DM', 'D', 1, 'SYSTEM', NOW(), NULL, NULL),
  ('RT', 'RT', 1, 'SYSTEM', NOW(), NULL, NULL), ('AS', 'AS', 1, 'SYSTEM', NOW(), NULL, NULL),
  ('IN', 'IN', 1, 'SYSTEM', NOW(), NULL, NULL);
INSERT INTO `transactiontype` VALUES ('DR', 'SALES DELIVERY', 'DR', 'SYSTEM', NOW(), NULL, NULL),
  ('WR', 'WHOLESALE DELIVERY', 'WR', 'SYSTEM', NOW(), NULL, NULL),
  ('PO', 'PURCHASE ORDER', 'PO', 'SYSTEM', NOW(), NULL, NULL), ('RR', 'RECEIVING', 'RR', 'SYSTEM', NOW(), NULL, NULL),
  ('CM', 'CREDIT MEMO', 'CM', 'SYSTEM', NOW(), NULL, NULL), ('DM', 'DEBIT MEMO', 'DM', 'SYSTEM', NOW(), NULL, NULL),
  ('RT', 'CUSTOMER RETURN', 'RT', 'SYSTEM', NOW(), NULL, NULL), ('AS', 'INVENTORY ADJUSTMENT', 'AS', 'SYSTEM', NOW(), NULL, NULL),
  ('IN', 'INVENTORY STOCK TAKE', 'IN', 'SYSTEM', NOW(), NULL, NULL);
INSERT INTO `terms` VALUES ('COD', 'CASH ON DELIVERY', 0, 'SYSTEM', NOW(), NULL, NULL);
INSERT INTO `brand` VALUES ('G', 'GENERAL', 'SYSTEM', NOW(), NULL, NULL);
INSERT INTO `unitofmeasure` VALUES ('PC', 'PIECE', 'SYSTEM', NOW(), NULL, NULL);
INSERT INTO `itemgroup` (`ItemGroupCode`, `ItemGroupInternalCode`, `ItemGroupDesc`, `Inventory`, `Status`, `CreatedID`, `CreatedDate`)
  VALUES ('GEN', 'GEN', 'GENERAL', 1, 'A', 'SYSTEM', NOW());
